/*
 * Callbacks fired by project thumbnails on single and double clicks.
 */
package brabevo.composites;

public interface CompositeProjectShopListener {
	public void onItemChange(String selectedItemName);
	public void onItemLoad(String selectedItemName);
}
