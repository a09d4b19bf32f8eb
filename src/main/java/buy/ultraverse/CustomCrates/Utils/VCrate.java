/*
 * Holds three values that the constructor sets. It has getters and no setters, so a VCrate built
 * from a file keeps the type, block id and display name it was given.
 */
package buy.ultraverse.CustomCrates.Utils;

/**
 * A virtual crate as its file defines it.
 */
public class VCrate {

	private String type;
	private int blockID;
	private String displayName;

	public VCrate(String type, int blockID, String displayName){
		this.type = type;
		this.blockID = blockID;
		this.displayName = displayName;
	}

	public String getType(){
		return type;
	}

	public int getBlockID(){
		return blockID;
	}

	public String getDisplayName(){
		return displayName;
	}
}
