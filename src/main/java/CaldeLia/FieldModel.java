package CaldeLia;

/**
 * The model of a field.
 */
interface FieldModel
{
}
