// The Play Services version code that GcmScheduler asks for.
package playservices;

public class PlayServicesVersion {
    public static final int CODE = 12451000;
}
