/*
 * Reacts to system broadcasts. Boot, package added and package removed are only printed to
 * standard output. Unlocking the screen (user present) is the one case that also starts
 * ChatService.
 */
package com.telvotia.fippedclassroom.boradcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvotia.fippedclassroom.service.ChatService;

/**
 * 接收系统广播，解锁屏幕时启动聊天服务
 */
public class ChatReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// 开机启动完成后，要做的事情
			System.out.println("手机开机了----bootComplete!");
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			// 应用程序安装，要做的事情
			System.out.println("新安装了应用程序----pakageAdded!");
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			// 应用程序卸载，要做的事情
			System.out.println("应用程序被卸载了----pakageRemoved!");
		} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			// 手机被唤醒（解锁屏幕），要做的事情
			System.out.println("手机被唤醒了----userPresent");
			// An explicit intent naming ChatService; starting a service that is already running
			// delivers another start to it rather than creating a second instance.
			Intent i = new Intent();
			i.setClass(context, ChatService.class);
			context.startService(i);
		}
	}
}
