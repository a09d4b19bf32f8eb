package buy.ultraverse.CustomCrates.Utils;

public class Crate {
	
	private int crateID;
	private String name;
	private String type;
	private boolean virtual;
	
	public Crate(int crateID, String name, String type, boolean virtual){
		this.crateID = crateID;
		this.name = name;
		this.type = type;
		this.virtual = virtual;
	} 
	
	public String getType(){
		return type;
	}
	
	public int getCrateID(){
		return crateID;
	}
	
	public String getName(){
		return name;
	}
}
