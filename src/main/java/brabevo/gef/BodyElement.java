/*
 * Adds nothing to ComponentData; serves as the common base type the component-list classes extend.
 */
package brabevo.gef;

public class BodyElement extends ComponentData {
}
