/*
 * Drives plugin.Main's imageSplice command end to end under Robolectric. Each test writes small
 * PNG inputs into a temporary folder and sends a comma-separated message naming two images, an
 * output path and a splice type. It then checks either the returned text or the 32-bit BMP written
 * out. readBmp validates that BMP's header and unpacks its pixels, so expected values can be
 * written as literal ints; one test calls imgUtil.saveBmp directly.
 */
package com.zaldetec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class ImageSpliceTest {
	/**
	 * Each test gets a fresh folder that is removed afterwards, so output names such as a.png or
	 * e.bmp can repeat across tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Writes a PNG of the given size whose pixels, row by row from the top, are colors. */
	private String png(String name, int width, int height, int... colors) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// setPixels reads colors with a stride of width, so colors must hold at least width*height
		// values, top row first.
		bitmap.setPixels(colors, 0, width, 0, 0, width, height);
		File file = tmp.newFile(name);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so decoding gives back exactly these colors; the quality argument does
		// not apply to PNG.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	private String splice(String img1, String img2, String out, String type) {
		// The reply is "OK" on success or an error text, as the tests below check.
		return plugin.Main(RuntimeEnvironment.getApplication(), "imageSplice," + img1 + "," + img2 + "," + out + "," + type);
	}

	/** Checks the 54-byte header and returns the pixels as B G R 0 ints, bottom row first. */
	private static int[] readBmp(String path, int width, int height) throws Exception {
		ByteBuffer bmp = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// The size has no row padding: 54 header bytes plus 4 bytes per pixel, so a 2x3 image
		// gives 54+24=78.
		assertEquals(54 + width * height * 4, bmp.limit());
		assertEquals('B', bmp.get(0));
		assertEquals('M', bmp.get(1));
		assertEquals(bmp.limit(), bmp.getInt(2));
		assertEquals(54, bmp.getInt(10));
		assertEquals(40, bmp.getInt(14));
		assertEquals(width, bmp.getInt(18));
		// A positive height means rows are stored bottom-up, which is why the pixels come back
		// bottom row first.
		assertEquals(height, bmp.getInt(22));
		assertEquals(1, bmp.getShort(26));
		assertEquals(32, bmp.getShort(28));
		assertEquals(0, bmp.getInt(30));
		assertEquals(width * height * 4, bmp.getInt(34));
		int[] pixels = new int[width * height];
		// In big-endian order each stored B,G,R,0 byte group reads as one int 0xBBGGRR00, so
		// 0xFF102030 (R 10, G 20, B 30) reads back as 0x30201000.
		bmp.order(ByteOrder.BIG_ENDIAN).position(54);
		bmp.asIntBuffer().get(pixels);
		return pixels;
	}

	@Test
	public void typeZeroPutsImage2UnderImage1() throws Exception {
		String img1 = png("a.png", 2, 2, 0xFF010203, 0xFF040506, 0xFF070809, 0xFF0A0B0C);
		String img2 = png("b.png", 2, 1, 0xFF102030, 0xFF405060);
		String out = tmp.getRoot() + "/v.bmp";
		// Counting the entries in /proc/self/fd before and after the call checks that splicing
		// leaves no descriptor open; this needs a Linux /proc.
		int openFiles = new File("/proc/self/fd").list().length;
		assertEquals("OK", splice(img1, img2, out, "0"));
		assertEquals(openFiles, new File("/proc/self/fd").list().length);
		// Bottom row first: img2's only row, then img1's bottom row (0x09080700, 0x0C0B0A00), then
		// its top row, so img2 sits below img1.
		assertArrayEquals(new int[] {0x30201000, 0x60504000, 0x09080700, 0x0C0B0A00, 0x03020100, 0x06050400},
				readBmp(out, 2, 3));
	}

	@Test
	public void typeOnePutsImage2RightOfImage1() throws Exception {
		String img1 = png("a.png", 1, 2, 0xFF010203, 0xFF040506);
		String img2 = png("b.png", 2, 2, 0xFF102030, 0xFF405060, 0xFF708090, 0xFFA0B0C0);
		String out = tmp.getRoot() + "/h.bmp";
		assertEquals("OK", splice(img1, img2, out, "1"));
		// Each 3-pixel row is img1's pixel followed by img2's two, bottom row first, so img2 sits
		// to the right.
		assertArrayEquals(new int[] {0x06050400, 0x90807000, 0xC0B0A000, 0x03020100, 0x30201000, 0x60504000},
				readBmp(out, 3, 2));
	}

	@Test
	public void badMessagesAndInputsGiveTheirErrorTexts() throws Exception {
		String wide = png("wide.png", 2, 1, 0xFF000000, 0xFF000000);
		String tall = png("tall.png", 1, 2, 0xFF000000, 0xFF000000);
		String out = tmp.getRoot() + "/e.bmp";
		// A null message, an unknown command and an imageSplice message with only three fields all
		// give an empty reply, not an error text.
		assertEquals("", plugin.Main(RuntimeEnvironment.getApplication(), null));
		assertEquals("", plugin.Main(RuntimeEnvironment.getApplication(), "imageJoin," + wide + "," + tall + "," + out + ",0"));
		assertEquals("", plugin.Main(RuntimeEnvironment.getApplication(), "imageSplice," + wide + "," + tall + ",0"));
		// wide is 2x1 and tall is 1x2, so the widths differ (2 vs 1) and the heights differ (1 vs
		// 2); wide with itself passes both size rules, which leaves only the type check to fail.
		assertEquals("错误:竖向拼接,宽度不相等!", splice(wide, tall, out, "0"));
		assertEquals("错误:横向拼接,高度不相等!", splice(wide, tall, out, "1"));
		assertEquals("错误:拼接类型不正确!", splice(wide, wide, out, "2"));
		assertEquals("错误:打开文件错误!", splice(wide, tmp.getRoot() + "/none.png", out, "0"));
		// None of the failing calls so far has created the output file.
		assertEquals(false, new File(out).exists());
		// The output's parent folder does not exist, so saving fails.
		assertEquals("错误:保存文件错误!", splice(wide, wide, tmp.getRoot() + "/none/e.bmp", "0"));
		Files.write(new File(tmp.getRoot(), "text.png").toPath(), "text".getBytes());
		// Disallowing invalid image data makes Robolectric's shadow decoder reject the text file,
		// so decoding fails.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		assertEquals("错误:图像解码错误!", splice(wide, tmp.getRoot() + "/text.png", out, "0"));
	}

	@Test
	public void saveBmpWritesHeaderThenAllDataInChunks() throws Exception {
		// 25x25 pixels at 4 bytes each is 2500 bytes; i*7 cast to byte cycles through all 256
		// values, so a shifted or dropped byte shows up in the comparison.
		byte[] data = new byte[25 * 25 * 4];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		String out = tmp.getRoot() + "/s.bmp";
		imgUtil.saveBmp(out, data, 25, 25, 4);
		// Only the header is checked here; the raw bytes after it are then compared with data as
		// given.
		readBmp(out, 25, 25);
		byte[] written = Files.readAllBytes(new File(out).toPath());
		assertArrayEquals(data, java.util.Arrays.copyOfRange(written, 54, written.length));
	}
}
