package com.dorvafen.android.bitoutiao;

/**
 * The permission string must equal the package name plus ".permission.JPUSH_MESSAGE".
 */
public final class Manifest {

    /**
     * Required to apply for the jpush
     */
    public static final class permission {
        /**
         * 將自定义的 permission 名字改成自己 app 的 packageName + ".permission.JPUSH_MESSAGE"。
         */
        public static final String JPUSH_MESSAGE = "com.dorvafen.android.bitoutiao.permission.JPUSH_MESSAGE";
    }
}
