package buy.ultraverse.CustomCrates.Utils;

import java.lang.reflect.Field;

import org.bukkit.enchantments.Enchantment;

/**
 * An enchantment with no effect of its own: keys and prizes carry it only to shine.
 */
public class Glow extends Enchantment {

	public Glow(int id){
		super(id);
	}

	@Override
	public String getName(){
		return "Glow";
	}

	/**
	 * Lets the server accept a new enchantment and registers this one; it is registered once, so a
	 * second call, as after a reload, changes nothing.
	 */
	public void registerGlow(){
		try{
			// Where the field is absent, the exception is printed and the enchantment stays
			// unregistered.
			Field acceptingNew = Enchantment.class.getDeclaredField("acceptingNew");
			acceptingNew.setAccessible(true);
			// registerEnchantment refuses new enchantments while this private static flag is
			// false.
			acceptingNew.set(null, true);
			Enchantment.registerEnchantment(this);
		}catch(IllegalArgumentException e){
			// Already registered.
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
