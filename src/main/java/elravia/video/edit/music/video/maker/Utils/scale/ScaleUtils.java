/*
 * Scales a value by a ratio, rounding the result to an int.
 */
package elravia.video.edit.music.video.maker.Utils.scale;

public class ScaleUtils {
    public static int scaleRound(double value, int numerator, int denominator) {
        // Adding 0.5 before truncating rounds: 10*3/4 = 7.5 gives 8.
        return (int)(1.0D * value * numerator / denominator + 0.5D);
    }
}
