package com.cydetia.view.other.component.qrcode.listener;

/**
 * Listener for a scan in progress, kept by GlobalApplication (get/setScanListener). The scan
 * screens add its callbacks.
 */
public interface IProcessScanListener {
}
