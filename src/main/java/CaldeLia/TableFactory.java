package CaldeLia;

/**
 * The maker of a table; it also supplies the cipher of the table's rows.
 */
interface TableFactory extends BlockCipher
{
}
