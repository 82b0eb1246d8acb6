package com.telvotia.fippedclassroom.fragment;

import android.support.v4.app.DialogFragment;

/**
 * 通讯录操作对话框
 */
public class ContactActionDialog extends DialogFragment {
}
