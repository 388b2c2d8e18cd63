// Stand-in for the anti-fraud fingerprint SDK's FMCallback: receives the black box (device fingerprint).
package cn.tongdun.android.shell.inter;

public interface FMCallback {
    void onEvent(String blackBox);
}
