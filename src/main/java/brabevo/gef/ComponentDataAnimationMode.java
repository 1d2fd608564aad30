package brabevo.gef;

/**
 * Adds no members of its own to BodyElement.
 */
public class ComponentDataAnimationMode extends BodyElement {
}
