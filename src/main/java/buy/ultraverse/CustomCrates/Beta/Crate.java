package buy.ultraverse.CustomCrates.Beta;

public class Crate {
	
	private int crateID;
	private String name;
	private String type;
	
	public Crate(int crateID, String name, String type){
		this.crateID = crateID;
		this.name = name;
		this.type = type;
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
