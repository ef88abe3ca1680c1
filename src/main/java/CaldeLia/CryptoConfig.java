package CaldeLia;

/** Settings handed to a crypto provider; its engine takes them in configure. */
class CryptoConfig
{
}
