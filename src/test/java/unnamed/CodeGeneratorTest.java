package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** The one-time password shown on the home screen, the OTP tab and the widget. */
public class CodeGeneratorTest {

    @Test
    public void matchesTheTimeBasedStandard() {
        // RFC 6238 appendix B, SHA-1 seed, T = 59 s and 1111111109 s (30-second steps), last 6 digits
        assertEquals("287082", CodeGenerator.generate("12345678901234567890", 59 / 30));
        assertEquals("081804", CodeGenerator.generate("12345678901234567890", 1111111109L / 30));
    }

    @Test
    public void sameStepSameCodeNextStepAnother() {
        String bid = "b-3f9a";
        assertEquals(CodeGenerator.generate(bid, 1000), CodeGenerator.generateCode(bid, 1000));
        assertNotEquals(CodeGenerator.generate(bid, 1000), CodeGenerator.generate(bid, 1001));
        assertEquals(6, CodeGenerator.generate(bid, 7).length());
    }
}
