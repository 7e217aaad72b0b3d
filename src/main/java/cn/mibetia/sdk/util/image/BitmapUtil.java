/*
 * Helpers for photo bitmaps. They turn an EXIF orientation into a rotation angle, rotate by that
 * angle, crop to a centred circle and compress to bytes. The value returned by readPictureDegree
 * can be passed straight to rotateBitmap to turn a photo upright. The null checks cover only the
 * two transforming methods; toByteArray expects a non-null bitmap.
 */
package cn.mibetia.sdk.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtil {

	// 读取照片Exif中记录的方向，返回需要旋转的角度（0、90、180、270）
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing orientation tag defaults to normal; mirrored and transposed orientations
			// also fall to the default branch and give 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	// 按角度旋转图片，返回新图片
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// The filter flag smooths the rotated pixels. When degree is 0 and the source is
		// immutable, createBitmap can return the source itself rather than a copy.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	// 以短边为直径裁成圆形
	public static Bitmap toCircle(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Shifts the shader so that the centre square is sampled; e.g. a 200x100 bitmap gives size
		// 100 and an offset of -50 on x and 0 on y.
		matrix.setTranslate(-(bitmap.getWidth() - size) / 2f,
				-(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// The shader paints only inside the circle, so the corners of the ARGB_8888 output stay
		// transparent.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}

	// 按指定格式压缩成字节数组
	public static byte[] toByteArray(Bitmap bitmap, Bitmap.CompressFormat format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 is the highest for lossy formats; PNG ignores it because it is lossless.
		bitmap.compress(format, 100, out);
		return out.toByteArray();
	}

}
