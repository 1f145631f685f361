package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The nine-dot pattern drawn for a 6-digit code (ShowJiuXingActivity, DcodeActivity). */
public class PatternPathGeneratorTest {

    /** Each step goes to a neighbouring dot that the path has not visited yet. */
    private static void assertDrawable(int[] path) {
        boolean[] seen = new boolean[9];
        for (int i = 0; i < path.length; i++) {
            assertTrue(path[i] >= 0 && path[i] < 9);
            assertFalse("dot used twice", seen[path[i]]);
            seen[path[i]] = true;
            if (i > 0) {
                assertTrue("not a neighbour", Math.abs(path[i] / 3 - path[i - 1] / 3) <= 1
                        && Math.abs(path[i] % 3 - path[i - 1] % 3) <= 1);
            }
        }
    }

    @Test
    public void lengthFollowsTheThirdDigit() {
        // third digit ^ 1: below 3 gives 3 dots, 3..6 gives 4, above 6 gives 5
        assertEquals(3, new PatternPathGenerator().parsePattern("120456").length);
        assertEquals(4, new PatternPathGenerator().parsePattern("125456").length);
        assertEquals(5, new PatternPathGenerator().parsePattern("128456").length);
    }

    @Test
    public void pathsAreDrawableAndRepeatable() {
        for (String code : new String[] {"000000", "444444", "987654", "135791", "808080"}) {
            int[] path = new PatternPathGenerator().parsePattern(code);
            assertDrawable(path);
            assertEquals((code.charAt(0) - '0') % 9, path[0]);
            assertTrue(java.util.Arrays.equals(path, new PatternPathGenerator().parsePattern(code)));
        }
    }
}
