/*
 * An image model subtype that adds nothing to ModelImage.
 */
package brabevo.gef.models;

public class ModelComplications extends ModelImage {
}
