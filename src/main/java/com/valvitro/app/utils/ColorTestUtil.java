/*
 * Builds color-vision quiz rounds from a fixed table of ten plates. getRandomTest shuffles the
 * plate indexes and takes the first num of them. For each chosen plate it makes sure the image
 * file is in the color test directory, copying it from the assets folder on demand, and pairs it
 * with four scored answers in random order. Each returned ColorTestInfo holds only the image file
 * name, not the directory.
 */
package com.valvitro.app.utils;

import android.content.Context;

import com.valvitro.app.MyApplication;
import com.valvitro.app.bean.ColorAnswerInfo;
import com.valvitro.app.bean.ColorTestInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 色觉测试题库。每题一张图（assets/colortest 下，首次使用时复制到 PathUtils.getColorTestPath()），
 * 四个答案：看出图形 3 分，看成相近图形 2 分，看不清 1 分，看成别的图形 0 分。
 */
public class ColorTestUtil {
	private static final String TAG = "ColorTestUtil";
	private static final String ASSET_DIR = "colortest";
	private static final String UNCLEAR = "看不清";

	/** 每题：图片, 正确图形, 相近图形, 错误图形 */
	private static final String[][] PLATES = {
			{ "colortest_01.png", "圆形", "椭圆形", "正方形" },
			{ "colortest_02.png", "正方形", "长方形", "三角形" },
			{ "colortest_03.png", "三角形", "梯形", "圆形" },
			{ "colortest_04.png", "五角星", "五边形", "正方形" },
			{ "colortest_05.png", "圆形", "椭圆形", "三角形" },
			{ "colortest_06.png", "正方形", "长方形", "五角星" },
			{ "colortest_07.png", "三角形", "梯形", "正方形" },
			{ "colortest_08.png", "五角星", "五边形", "圆形" },
			{ "colortest_09.png", "圆形", "椭圆形", "五角星" },
			{ "colortest_10.png", "正方形", "长方形", "圆形" } };

	/**
	 * 随机取 num 道不重复的题，答案顺序随机
	 */
	public static List<ColorTestInfo> getRandomTest(int num) {
		List<Integer> indexes = new ArrayList<Integer>();
		for (int i = 0; i < PLATES.length; i++) {
			indexes.add(i);
		}
		Collections.shuffle(indexes);
		List<ColorTestInfo> tests = new ArrayList<ColorTestInfo>();
		String dir = PathUtils.getColorTestPath();
		// Stops at the table size, so asking for more than ten plates returns ten, and a zero or
		// negative num returns an empty list; the shuffled indexes are distinct, so no plate
		// repeats.
		for (int i = 0; i < num && i < indexes.size(); i++) {
			String[] plate = PLATES[indexes.get(i)];
			// The copy happens while the round is built, so each returned plate has had one
			// attempt at reaching disk; a failed copy is only logged and the plate is still
			// returned.
			copyPicture(MyApplication.getApplication(), plate[0], dir);

			List<ColorAnswerInfo> answers = new ArrayList<ColorAnswerInfo>();
			// Only the correct shape is flagged right; scores are 3 for it, 2 for the look-alike,
			// 0 for the wrong shape and 1 for the unclear option, so a ten-plate round scores 0 to
			// 30.
			answers.add(answer(plate[1], 3, true));
			answers.add(answer(plate[2], 2, false));
			answers.add(answer(plate[3], 0, false));
			answers.add(answer(UNCLEAR, 1, false));
			// Shuffling after all four are added puts the right answer at a random position for
			// each plate.
			Collections.shuffle(answers);

			ColorTestInfo info = new ColorTestInfo();
			info.setPic(plate[0]);
			info.setAnswers(answers);
			tests.add(info);
		}
		return tests;
	}

	private static ColorAnswerInfo answer(String text, int result, boolean right) {
		ColorAnswerInfo info = new ColorAnswerInfo();
		info.setAnswer(text);
		info.setResult(result);
		info.setRight(right);
		return info;
	}

	/**
	 * 图片不在目录中时从 assets 复制
	 */
	private static void copyPicture(Context context, String pic, String dir) {
		File file = new File(dir, pic);
		// An existing file is reused as is, so each asset is copied only on first use.
		if (file.exists()) {
			return;
		}
		try {
			FileUtil.copy(context.getAssets().open(ASSET_DIR + "/" + pic), new FileOutputStream(file));
		} catch (Exception e) {
			LogUtil.info(TAG, "copy " + pic + " failed: " + e);
			// Removes a partly written file so the next call retries the copy instead of reusing a
			// truncated image.
			file.delete();
		}
	}
}
