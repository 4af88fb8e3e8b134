package sg.bigo.dynamic;

import android.text.format.DateUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import sg.bigo.dynamic.impl.DefaultVersionHandler;
import sg.bigo.dynamic.impl.DefaultPathResolver;
import sg.bigo.dynamic.impl.Md5Verifier;
import sg.bigo.dynamic.impl.ZipUnpacker;

public final class DynamicConfig {
    public String folderName = "dynamic_res";
    PathResolver pathResolver = new DefaultPathResolver();


    public interface PathResolver {
        /**
         * 列出指定目录的子目录（或文件，或任何可以代表一个版本的资源）。
         *
         * @param root 目标文件夹
         * @return 文件列表。文件类型（目录或文件）由用户自行控制，显然，统一使用文件夹比较符合直觉。
         */
        List<File> listVersionFiles(File root);

        /**
         * 获取指定目录。通常情况为 getRootDir(config) 下的某个子目录。
         *
         * @param root 所有版本包的直接父级目录，位于 getRootDir 返回的目录下。
         * @param info 包信息
         * @param options 配置项
         * @return 指定目录的存放位置
         */
        File resolvePackDir(File root, PackInfo info, DynamicConfig options);

        /**
         * 包的根目录。通常情况为 Context#getFilesDir() 下的某个子目录。
         *
         * @param options 配置项
         * @return 根目录
         */
        File getRootDir(DynamicConfig options);

        /**
         * 获取包(zip/tmp 文件)存放的文件名
         */
        String getPackFileName(PackInfo info, boolean unpacked);

        /**
         * 构造出指定版本分包的路径。但是不保证它一定存在。
         */
        File buildVersionDir(File engineDir, PackInfo info, DynamicConfig options);
    }

    public String packUrl;
    public String packName;
    String verifyValue;
    public String packVersion;
    public PackInfo.EngineType engineType;
    public boolean use64Bit;
    public int version;

    public DynamicConfig() {
        this.verifier = new Md5Verifier();
        this.unzipper = new ZipUnpacker();
        this.versionHandler = new DefaultVersionHandler();
    }

    long expireMillis = DateUtils.HOUR_IN_MILLIS * 2;
    private int maxPackCount = 100;
    private int keepVersions = 2;
    private boolean enabled = true;
    int priority = 1;
    boolean verifyEnabled = true;
    int retryTimes = 3;

    Verifier verifier;

    public final PathResolver getPathResolver() {
        return pathResolver;
    }

    public interface Verifier {
        /**
         * Verify the pack info.
         *
         * @param info   the file information.
         * @param packed the file to verify, maybe a file or a directory.
         * @return true means the validity of the file is verified, otherwise false.
         */
        boolean verify(PackInfo info, File packed);
    }


    Unzipper unzipper;

    public interface Unzipper {
        /**
         * UnZip the pack info.
         *
         * @param info   the file information.
         * @param packedZip the zip file to unpack.
         * @return true if unpacking succeeded, otherwise false.
         */
        boolean unzip(PackInfo info, File packedZip);
    }

    public VersionHandler versionHandler;

    public interface VersionHandler {
        void setup(DynamicConfig options);

        /**
         * 清理旧版本，只保留一个版本。如果当前不存在版本，该方法什么也不做。
         *
         * @param engineDir   引擎根目录
         * @param options 配置项
         */
        void cleanOldVersions(File engineDir, DynamicConfig options);

        File findLatest(File engineDir, DynamicConfig options, boolean unpackAllAndRemoveOld);

        HashMap<String, Short> translatePackInfo(HashMap<File, String> rootFolder, DynamicConfig options);
    }
}
