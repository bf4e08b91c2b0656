// Stand-in for the image picker (not served): e() is the picker, d() lets the user pick an image
// for the fragment's request code through the system's image chooser.
package h.m.b;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 e() {
        return INSTANCE;
    }

    public void d(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), requestCode);
    }
}
