// Stand-in for text helpers.
package screens;

public class Texts {
    public static String join(String a, String b) {
        return a + b;
    }
}
