/*
 * Holds one crate's block id, display name, type key and virtual flag, read through getters; the
 * flag has no getter.
 */
package buy.ultraverse.CustomCrates.Utils;

public class Crate {
	
	private int blockID;
	private String name;
	private String type;
	private boolean virtual;
	
	public Crate(int blockID, String name, String type, boolean virtual){
		this.blockID = blockID;
		this.name = name;
		this.type = type;
		this.virtual = virtual;
	} 
	
	public String getType(){
		return type;
	}
	
	public int getBlockID(){
		return blockID;
	}
	
	public String getName(){
		return name;
	}
}
