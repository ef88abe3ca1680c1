/*
 * Fills caller buffers with bytes from a SecureRandom obtained from SecurityUtils. If the
 * generator can't be created, construction fails with a RuntimeException and no instance is made.
 */
package CaldeLia;

import java.security.SecureRandom;

public class RandomSource{   
    SecureRandom random;
    
    public RandomSource() {
    	try {
            random = SecurityUtils.createSecureRandom(null);
        }
        catch (Exception e) {
            throw new RuntimeException("Failed to initialize random number generator.");
        }
    }

    public void fillBytes(byte []buf) {
    	random.nextBytes(buf);
    }   
}
