/*
 * Holds a single static java.util.Random instance shared through RANDOM.
 */
package app.player2;

import java.util.Random;

public final class RandomHolder {

    public static final Random RANDOM = new Random();
}
