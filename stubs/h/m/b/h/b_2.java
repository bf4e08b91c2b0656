// Stand-in for the image picker's picked item (the picker is not served): b is the image's path.
package h.m.b.h;

import java.io.Serializable;

public class b_2 implements Serializable {
    public String b;
}
