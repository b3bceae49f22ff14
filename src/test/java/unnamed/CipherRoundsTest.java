/*
 * Runs each of three round classes on a CipherState whose every declared word is a seeded random
 * long, then checks chosen words against bitwise formulas over other words read back after the
 * call. Reflection fills, copies and compares states, so the helpers cover every declared word of
 * the state. The last test replays a second call from a copy to show that a call's outcome depends
 * only on the state it starts from.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Test;

/**
 * Each round on a state filled with made-up words leaves behind what its closing comments state,
 * and a second call starts from the first call's values.
 */
public class CipherRoundsTest {

    /**
     * The same seed always yields the same words, so a failing case repeats; setLong throws if any
     * declared field cannot take a long.
     */
    private static CipherState filledState(long seed) throws Exception {
        CipherState state = new CipherState();
        Random random = new Random(seed);
        for (Field field : CipherState.class.getDeclaredFields()) {
            field.setLong(state, random.nextLong());
        }
        return state;
    }

    private static CipherState copyOf(CipherState state) throws Exception {
        CipherState copy = new CipherState();
        for (Field field : CipherState.class.getDeclaredFields()) {
            field.setLong(copy, field.getLong(state));
        }
        return copy;
    }

    /**
     * The field name is the assertion message, so a failure names the first differing word.
     */
    private static void assertSameState(CipherState expected, CipherState actual) throws Exception {
        for (Field field : CipherState.class.getDeclaredFields()) {
            assertEquals(field.getName(), field.getLong(expected), field.getLong(actual));
        }
    }

    @Test
    public void bitMixerLeavesPairedWordsEqual() throws Exception {
        CipherState s = filledState(1);
        new BitMixer(s).transform(new byte[16], new byte[16]);

        // Operands are read after the call, so each line holds only if the round leaves them as
        // the formula needs; for example, word114 must equal word37 with word29's bits cleared.
        assertEquals(s.word37 & ~s.word29, s.word114);
        assertEquals(s.word114, s.word116);
        assertEquals(s.word37 & s.word29, s.word109);
        assertEquals(s.word109, s.word44);
        assertEquals(s.word29 ^ s.word37, s.word83);
        assertEquals(s.word89 ^ (s.word2 | s.word105), s.word61);
    }

    @Test
    public void bitsliceRoundLeavesMasksOfItsLastWords() throws Exception {
        CipherState s = filledState(2);
        new BitsliceRound(s).transform(new byte[16], new byte[16]);

        assertEquals(s.t45 & ~s.t53, s.t157);
        assertEquals(s.t53 & ~s.t45, s.t89);
        assertEquals(s.t45 | s.t29, s.t103);
        assertEquals((s.t53 | s.t45) & ~s.t29, s.t113);
    }

    @Test
    public void blockCipherRoundLeavesItsClosingWords() throws Exception {
        CipherState s = filledState(3);
        BlockTransform round = new BlockCipherRound(s);
        round.transform(new byte[16], new byte[16]);

        assertEquals(s.aT ^ (s.B | s.J), s.bV);
        assertEquals(s.bV | s.af, s.bA);
        assertEquals(s.af & ~(s.J & ~s.B), s.n);
    }

    @Test
    public void secondCallStartsFromTheFirstCallsValues() throws Exception {
        CipherState[] states = {filledState(4), filledState(5), filledState(6)};
        for (int i = 0; i < states.length; i++) {
            BlockTransform first = round(i, states[i]);
            // Null buffers are passed, so this test can pass only if transform works from the
            // state alone.
            first.transform(null, null);
            CipherState afterFirst = copyOf(states[i]);
            first.transform(null, null);

            CipherState fresh = copyOf(afterFirst);
            round(i, fresh).transform(null, null);
            // The replay from afterFirst must match the twice-run state word for word, so the test
            // fails if a round object carried its own values between calls.
            assertSameState(fresh, states[i]);
            // compare must find at least one changed word, so a second call that leaves the state
            // as it was fails here; the message prints afterFirst.
            assertNotEquals(afterFirst.toString(), 0, compare(afterFirst, states[i]));
        }
    }

    private static BlockTransform round(int which, CipherState state) {
        if (which == 0) {
            return new BitMixer(state);
        } else if (which == 1) {
            return new BitsliceRound(state);
        }
        return new BlockCipherRound(state);
    }

    /** Counts the words that differ between two states. */
    private static int compare(CipherState a, CipherState b) throws Exception {
        int differing = 0;
        for (Field field : CipherState.class.getDeclaredFields()) {
            if (field.getLong(a) != field.getLong(b)) {
                differing++;
            }
        }
        return differing;
    }
}
