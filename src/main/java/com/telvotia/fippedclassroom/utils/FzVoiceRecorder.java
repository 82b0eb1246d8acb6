package com.telvotia.fippedclassroom.utils;

/**
 * 语音录制器（录音由 RecMicToMp3 完成，此类只作字段类型）
 */
public class FzVoiceRecorder {
}
