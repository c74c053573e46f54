/*
 * Carries an error type and a numeric code. Through a fixed table, the type selects the message
 * passed to Exception and the Operation a UI should offer. An unlisted type number falls back to
 * the UNKNOWN row for message and operation but keeps its own number in errorType. Client-side
 * checks use CODE_CLIENT as the code, while server failures carry the service's error code.
 */
package com.iflytek.speech;

/**
 * 语音错误。
 * 错误类型决定错误描述，以及需要用户进行的操作。
 */
public class SpeechError extends Exception {
	private static final long serialVersionUID = 1L;

	/** 没有可用的网络连接。 */
	public static final int ERROR_NETWORK = 1;
	/** 网络超时。 */
	public static final int ERROR_TIMEOUT = 2;
	/** 语音服务返回错误。 */
	public static final int ERROR_SERVER = 3;
	/** 无效的数据，例如空文本。 */
	public static final int ERROR_INVALID_DATA = 4;
	/** 读写错误。 */
	public static final int ERROR_IO = 14;
	/** 未知错误。 */
	public static final int ERROR_UNKNOWN = 15;

	/** 客户端产生的错误使用的错误码。 */
	public static final int CODE_CLIENT = 30000;

	/**
	 * 错误需要用户进行的操作。
	 */
	public enum Operation {
		/** 设置网络。 */
		NETSET,
		/** 重试。 */
		RETRY,
		/** 更多信息，可重试。 */
		MORE,
		/** 只能取消。 */
		CANCEL
	}

	/**
	 * 错误类型表。
	 */
	private enum Type {
		NETWORK(ERROR_NETWORK, "No network connection", Operation.NETSET),
		TIMEOUT(ERROR_TIMEOUT, "The network timed out", Operation.RETRY),
		SERVER(ERROR_SERVER, "The speech service failed", Operation.RETRY),
		INVALID_DATA(ERROR_INVALID_DATA, "Nothing to send: the text or data is empty", Operation.CANCEL),
		IO(ERROR_IO, "Reading or writing failed", Operation.RETRY),
		UNKNOWN(ERROR_UNKNOWN, "Unexpected error", Operation.MORE);

		private final int value;
		private final String description;
		private final Operation operation;

		Type(int value, String description, Operation operation) {
			this.value = value;
			this.description = description;
			this.operation = operation;
		}

		/**
		 * Scans the six rows in order. Any unlisted value, for example 7, maps to UNKNOWN, so
		 * getOperation then gives MORE.
		 */
		static Type of(int value) {
			for (Type type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return UNKNOWN;
		}
	}

	private final int errorType;
	private final int errorCode;

	/**
	 * 构造函数。
	 * @param errorType 错误类型。
	 * @param errorCode 错误码。
	 */
	public SpeechError(int errorType, int errorCode) {
		// The message is fixed here from the type table, so getMessage never includes the code.
		// toString adds it, as in "No network connection (30000)".
		super(Type.of(errorType).description);
		this.errorType = errorType;
		this.errorCode = errorCode;
	}

	/**
	 * 由意外异常构造未知错误。
	 * @param e 异常。
	 */
	public SpeechError(Exception e) {
		super(Type.UNKNOWN.description, e);
		this.errorType = ERROR_UNKNOWN;
		this.errorCode = CODE_CLIENT;
	}

	/**
	 * 获取错误需要的操作。
	 */
	public Operation getOperation() {
		return Type.of(errorType).operation;
	}

	/**
	 * 获取错误描述。
	 * @param showDetail 是否附加错误类型和错误码。
	 */
	public String getErrorDescription(boolean showDetail) {
		if (showDetail) {
			// For new SpeechError(ERROR_SERVER, 10114) this gives "The speech service failed (type
			// 3, code 10114)".
			return getMessage() + " (type " + errorType + ", code " + errorCode + ")";
		}
		return getMessage();
	}

	@Override
	public String toString() {
		return getMessage() + " (" + errorCode + ")";
	}
}
