// Stand-in for the image picker's picked item (the picker is not served): path is the image file.
package com.lqr.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
