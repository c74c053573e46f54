package com.iflytek.resource;

/**
 * 皮肤路径与界面文字。
 */
public class SkinPaths {

	/**
	 * 自定义皮肤在 assets 下的目录，以 '/' 结尾，例如 "myskin/"；空串表示使用默认皮肤。
	 */
	public static String skinPath = "";

	/**
	 * 获取界面布局名称（iflytek_skin 下的布局文件，不带扩展名）。
	 * @param index 2 为状态视图。
	 */
	public static String getStatusStyle(int index) {
		switch (index) {
		case 2:
			return "status";
		default:
			return "";
		}
	}

	/**
	 * 获取状态文字。
	 * @param index 4 合成中，5 出错，6 播放中，7 上传中。
	 */
	public static String getStatusText(int index) {
		switch (index) {
		case 4:
			return "Synthesizing";
		case 5:
			return "Error";
		case 6:
			return "Playing";
		case 7:
			return "Uploading";
		default:
			return "";
		}
	}

	/**
	 * 获取按钮文字。
	 * @param index 4 取消，6 网络设置，9 重试。
	 */
	public static String getButtonText(int index) {
		switch (index) {
		case 4:
			return "Cancel";
		case 6:
			return "Network settings";
		case 9:
			return "Retry";
		default:
			return "";
		}
	}
}
