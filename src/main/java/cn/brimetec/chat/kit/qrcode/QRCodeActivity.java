/*
 * Shows a title, a portrait loaded from a URL and a QR code drawn from a string, all passed as the
 * extras that buildQRCodeIntent sets. ZXing encodes the string into a square bit matrix, which is
 * copied pixel by pixel into a bitmap. If encoding fails, the error is logged and the QR image
 * stays empty.
 */
package cn.brimetec.chat.kit.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.support.utils.UIUtils;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows a QR code of the value handed in, under the portrait.
 */
public class QRCodeActivity extends AppCompatActivity {
    /**
     * Width and height in pixels of both the bit matrix and the bitmap; 400 by 400 gives 160000
     * pixels.
     */
    private static final int QR_CODE_SIZE = 400;

    /**
     * Only builds the intent; the caller starts it.
     */
    public static Intent buildQRCodeIntent(Context context, String title, String logoUrl, String qrCodeValue) {
        Intent intent = new Intent(context, QRCodeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("logoUrl", logoUrl);
        intent.putExtra("qrCodeValue", qrCodeValue);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        ImageView portraitImageView = new ImageView(this);
        Glide.with(this).load(getIntent().getStringExtra("logoUrl")).placeholder(R.mipmap.avatar_def).into(portraitImageView);
        ImageView qrCodeImageView = new ImageView(this);
        try {
            qrCodeImageView.setImageBitmap(createQRCode(getIntent().getStringExtra("qrCodeValue")));
        } catch (WriterException e) {
            Log.e("QRCodeActivity", "cannot encode the QR code", e);
        }
        setContentView(UIUtils.column(this, portraitImageView, qrCodeImageView));
    }

    private static Bitmap createQRCode(String value) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(value, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE);
        int[] pixels = new int[QR_CODE_SIZE * QR_CODE_SIZE];
        for (int y = 0; y < QR_CODE_SIZE; y++) {
            for (int x = 0; x < QR_CODE_SIZE; x++) {
                // Pixels are stored row by row at index y*400+x; for example, the point at x=3,
                // y=2 lands at 803. Set bits become black and all others white.
                pixels[y * QR_CODE_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // createBitmap with ARGB_8888 takes the int array as one colour value per pixel, in the
        // same row-major order.
        return Bitmap.createBitmap(pixels, QR_CODE_SIZE, QR_CODE_SIZE, Bitmap.Config.ARGB_8888);
    }
}
