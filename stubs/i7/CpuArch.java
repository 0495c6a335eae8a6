// Stand-in for the ffmpeg-android installer's CPU architecture (CpuArch with CpuArchHelper.getCpuArch()),
// minified as i7.CpuArch: the device's primary ABI, as the folder the binary is unzipped into.
package i7;

import android.os.Build;

public enum CpuArch {
    x86("x86"), ARMv7("armeabi-v7a"), NONE(null);

    public final String abi;

    CpuArch(String abi) {
        this.abi = abi;
    }

    public static CpuArch getCpuArch() {
        String abi = Build.SUPPORTED_ABIS[0];
        if (abi.equals("x86") || abi.equals("x86_64")) return x86;
        if (abi.equals("armeabi-v7a") || abi.equals("arm64-v8a")) return ARMv7;
        return NONE;
    }
}
