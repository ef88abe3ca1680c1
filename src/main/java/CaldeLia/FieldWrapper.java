/*
 * Wraps a FieldModel in FieldAdapter and adds nothing of its own.
 */
package CaldeLia;

class FieldWrapper extends FieldAdapter
{
    public FieldWrapper( FieldModel dataType )
    {
        super(dataType);
    }
}
