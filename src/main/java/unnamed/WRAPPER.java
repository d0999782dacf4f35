package unnamed;

import javax.microedition.midlet.MIDlet;

public final class WRAPPER {

    //Tell the platform that the MIDlet has ended.
    public static void notifyDestroyed(MIDlet midlet) {
        midlet.notifyDestroyed();
    }

}
