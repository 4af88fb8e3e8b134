/*
 * Keeps the audio engine's integer settings in one array, each slot addressed by an index
 * constant, and sends changed slots to native code in batches. A mutator empties the change list,
 * writes slots, records each index with markParamsChanged, then calls notifyAudioParamsChanged,
 * which runs the native setAudioParams and empties the list again. init builds the instance and
 * picks AEC types from CPU data. loadParams then restores stored values and sends every slot at
 * once. storeAudioParams goes the other way: it calls the native getAudioParams, then writes
 * running averages back to LorlaTorData.
 */
package com.ralbevan.mobile.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.ralbevan.mobile.audio.render.AudioPlayConfig;
import com.ralbevan.mobile.audio.stats.AudioJitterStats;
import com.ralbevan.mobile.core.common.DeviceUtils;
import com.ralbevan.mobile.core.common.SdkConfig;
import com.ralbevan.mobile.util.Logger;
import com.ralbevan.mobile.util.SdkEnvironment;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Holds the audio engine's integer parameters in one array indexed by the constants below. It
 * keeps AEC delay, AGC level and CPU heat history in LorlaTorData between sessions and pushes changed
 * slots through setAudioParams. A single instance is created by init and read through inst().
 */
public class AudioParams {
    private static final String TAG = "media-audio";
    /**
     * Set once by the constructor and used only to reach the AudioManager in the getNative*
     * queries.
     */
    private Context mContext = null;
    /**
     * Running average of the AudioTrack-path AEC delay, in ms, as kept in LorlaTorData. It is -1
     * when nothing usable was stored, and saveDelay recomputes it as sum / count.
     */
    private int i_stored_sys_delay;
    /**
     * Raw stored text behind i_stored_sys_delay; it is only logged.
     */
    private String str_stored_sys_delay;
    /**
     * OpenSL counterpart of i_stored_sys_delay, loaded by loadOpenslDelay and averaged by
     * saveOpenslDelay.
     */
    private int i_stored_opensl_sys_delay;
    private String str_stored_opensl_sys_delay;
    /**
     * A slot index, not a value: params[0] holds the AEC type last chosen by changeSpeakerType
     * from aecModeConfig.
     */
    private final int AEC_MODE = 0; // aecm:0 aec:1
    /**
     * Picks which delay history storeAudioParams updates: true writes the opensl keys through
     * saveOpenslDelay, false the plain keys through saveDelay.
     */
    private boolean useOpenslPlay = false; // default is false
    private boolean useOpenslRecord = false; // default is false
    /**
     * Slot 2; server id 13 maps to it in mMap.
     */
    private final int OPENSL_SYS_DELAY = 2;
    /**
     * Slot 3, read by saveDelay and saveOpenslDelay and stored as the last AEC error code, even
     * when no delay sample is taken.
     */
    private final int ERR_CODE = 3;

    // add for AGC
    private final int VOLUMN_INFO_ARRAY_LEN = 4;
    /**
     * Sized in loadRatio from params[VOLUMN_INFO_ARRAY_LEN], filled by mVolumnInfo.loadObject and
     * written back by saveRatio. It stays null until loadRatio runs, which is why saveRatio checks
     * for null.
     */
    private int[] mVolumnInfoArray = null;
    // default value is 127, overwritten by the stored value in loadRatio()
    private final int AGC_MIC_LEVEL_EARPIECE = 5;
    /**
     * Both speech-amp slots load as 0 when nothing is stored or the stored text does not parse.
     * saveRatio stores them as averages of the stored and current values.
     */
    private final int SPEECH_AMP_EARPIECE = 7;
    private final int SPEECH_AMP_LOUDER = 8;

    // mic input boost
    private final int NEAR_MIC_IN_BOOST = 10;

    // Speaker type: earpiec / loudspeaker
    private final int SPEAKER_TYPE = 11;

    // Audio Out route type:
    // Inner speaker, Bluetooth SCO, outer spearker, Wired headset
    private final int AUDIO_OUT_ROUTE = 12;

    // System voice volume
    private final int SYSTEM_VOL = 13;

    /**
     * Steps of volume above the system maximum, from 0 to params[EXTRA_VOL_MAX]. changeSystemVol
     * and resetExtraVol force it back to 0.
     */
    private final int EXTRA_VOL = 14;

    /**
     * Slot 15, which starts at 4 in the params array; adjustVolume clamps extra volume to this
     * value.
     */
    private final int EXTRA_VOL_MAX = 15;

    // Stress level for agc
    private final int AGC_MODEL_STRESS = 16;

    // The level for ns
    private final int NS_MODEL_STRESS = 17;

    // Far speaker output gain
    private final int FAR_SPEAKER_OUT_BOOST = 18;

    /**
     * Values stored in aecModeConfig and params[AEC_MODE]; setAecModeConfig replaces anything else
     * with a per-speaker default.
     */
    public static final int AECTYPE_WEBRTC_AECM = 0;
    public static final int AECTYPE_WEBRTC_AEC = 1;
    // System voice + extra vol
    private final int COMBINED_VOL = 19;

    /**
     * Server ids, not slot indices: they exceed params.length, so setParamsFromIndex handles them
     * in its switch. They apply only when Build.HARDWARE contains "qcom" or "mt".
     */
    private static final int AUDIOTRACK_LOWDELAY_IN_MS_QCOM = 153;
    private static final int AUDIOTRACK_LOWDELAY_IN_MS_MTK = 154;

    /**
     * Same scheme as the low-delay ids above, but routed to updatePlayBlockNum.
     */
    private static final int ADM_PLAY_BLOCK_NUM_QCOM = 155;
    private static final int ADM_PLAY_BLOCK_NUM_MTK = 156;

    /**
     * Slot 21, reached through server id 107.
     */
    private final int DELAY_FAR_DATA_FOR_AEC = 21;

    // Near mic in booster and loudspeaker out for headset mode
    private final int HEADSET_NEAR_MIC_IN_BOOST = 25;
    /**
     * Slots 25 and 26 take server ids 105 and 106.
     */
    private final int HEADSET_FAR_SPEAKER_OUT_BOOST = 26;

    // Headset status, one of HEADSETSTATUS_*
    private final int HEADSET_STATUS = 27;

    // store play samplerate and channelcount.
    private final int PLAY_PARAMS = 29;

    // Audio device Commands: bit[0..3]: played by AudioPlayUnit:
    // bit0: flush play streams
    // bit1: reset opensl play
    //
    // bit[4..7]: played by AudioCaptureUnit:
    // bit 4: reset AEC farend queue
    private final int AUDIO_DEVICE_COMMAND = 30;

    // Compensate between far and near for aec
    private final int FAR_FILTER_COMPENSATE = 31;

    // Opensl play enabled or not
    private final int SET_OPENSL_ENABLE = 32;

    // Sample rate for opensl play
    private final int SET_OPENSL_SAMPLE_RATE = 33;

    // Opensl min buffer size
    private final int SET_OPENSL_MIN_BUFFER_SIZE = 34;

    // Opensl ring buffer size
    private final int SET_OPENSL_RING_BUFFER_SIZE = 35;

    // Opensl delay info of aec
    private final int SET_OPENSL_AEC_DELAY = 36;

    // Compensate between far and near for aec
    private final int NEAR_FILTER_COMPENSATE = 37;

    // Earphone volume tuner param
    private final int EARPHONE_VOLUME_SOFT_ADJUST = 38;
    // Speaker volume tuner param
    private final int SPEAKER_VOLUME_SOFT_ADJUST = 39;

    // store record samplerate and channelcount.
    private final int RECORD_PARAMS = 40;

    // Definition of NLP config
    private final int NLP_STRESS_CONFIG = 41;

    // Definition of VAD config
    private final int VAD_STRESS_CONFIG = 42;

    // Max system volume value
    private final int SYSTEM_VOL_MAX = 43;

    // Definition of audio function switch
    private final int AUDIO_FUNC_SWITCH = 44;

    // Pause audio procedure
    private final int PAUSE_AUDIO_PROCEDURE = 45;

    // Karaoke equalizer preset
    private final int EQUALIZER_PRESET = 46;

    // Expand ns modes
    private final int NS_EXTRA_SETTING = 47;

    // Use audio hardware codec
    private final int USE_AUDIO_HARDWARE_CODEC = 48;

    /**
     * Slots 49 and 50, written only by setAudioCpuHeatIncConfig and setAudioCpuHeatDecConfig.
     */
    private final int AUDIO_CPU_HEAT_INC_CONFIG = 49;
    private final int AUDIO_CPU_HEAT_DEC_CONFIG = 50;

    /**
     * Slot 55 takes server id 136.
     */
    private final int AUDIO_MIX_FAR_QUEUE_THRES = 55;
    /**
     * Slot 56, written by setOpenslStreamType and re-sent with the runtime slots in
     * storeAudioParams.
     */
    private final int OPENSL_STREAM_TYPE = 56;
    /**
     * Slots 57 and 58 are filled from SdkEnvironment.CONFIG only when loadOpenslParams enables
     * tune mode.
     */
    private final int SET_OPENSL_READ_BLOCK = 57;
    private final int SET_OPENSL_SLEEP_TIME = 58;
    /**
     * Slot 59 takes server id 162.
     */
    private final int OPUS_MODE_PARAMS = 59;

    /**
     * Precedence flags. Once a value arrives through the generic server id (isModelRelated true),
     * later chip-specific ids are ignored, while the generic id can always override a
     * chip-specific value.
     */
    private boolean mLowDelayIsModelRelated = false;
    private boolean mPlayBlockIsModelRelated = false;

    // audio statistics
    private static AudioJitterStats mAudioStatisticsInstance = null;

    // Every time we can only check 64 params
    public static final int NUM_OF_PARAMS = 64;
    /**
     * calculateAecMode picks AECM only when the device is single-core and its max frequency is
     * below this bound.
     */
    private static final int MAX_CPU_FREQ_LIMIT = 900 * 1000; // 900Mhz is the boundary

    // Parameter ids handled by getIntParamFromJava
    private static final int CGET_PLAY_BUFFER_JITTER = 1001;
    /**
     * Query ids answered by getIntParamFromJava; an id without a case there, such as 1005, returns
     * the caller's param unchanged.
     */
    private static final int CGET_RECORD_BUFFER_JITTER = 1002;
    private static final int CGET_AUDIOTRACK_LOWDELAY_IN_MS = 1004;
    private static final int CGET_SHOULD_AUDIO_PLAY_WAIT_ORDER = 1005;
    private static final int CGET_AUDIO_TRACK_STATIC = 1008;

    /**
     * Command ids handled by setIntParamToJava. The three heat ids can also be read back through
     * getIntParamFromJava.
     */
    private static final int CSET_OPENSL_PLAY_STREAM_TYPE = 2001;
    private static final int CSET_OPENSL_PLAYING = 2002;
    private static final int CSET_PREPARE_FOR_PLAY = 2003;
    private static final int CSET_HEAT_STAT_RELIC_HEAT_0 = 2005;
    private static final int CSET_HEAT_STAT_RELIC_HEAT_1 = 2006;
    private static final int CSET_HEAT_STAT_RELIC_HEAT_2 = 2007;

    /**
     * Row index into aecModeConfig and modeConfig, and the value kept in params[SPEAKER_TYPE].
     * changeSpeakerType indexes arrays with it, so only 0 and 1 are valid.
     */
    public static final int LOUDSPEAKER = 1;
    public static final int EARPHONE = 0;

    /**
     * Column positions inside each modeConfig row, matching its ns, vad, nlp order.
     */
    private static final int VAD = 1;
    private static final int NS = 0;
    private static final int NLP = 2;

    /**
     * setHeadsetStatus accepts exactly this range, -1 to 2, and ignores anything else.
     */
    public static final int HEADSETSTATUS_UNPREPARED = -1;
    public static final int HEADSETSTATUS_NO_HEADSET = 0;
    public static final int HEADSETSTATUS_WITHOUT_MIC = 1;
    public static final int HEADSETSTATUS_WITH_MIC = 2;

    /**
     * COMFORT_NOISE_DB is slot 9 (server id 102), and loadParams overwrites it from
     * SdkEnvironment.CONFIG.
     */
    public static final int DEFAULT_ADM_PLAY_BLOCK_NUM = 8;
    public static final int DEFAULT_ADM_RECORD_BLOCK_NUM = 8;
    public static final int COMFORT_NOISE_DB = 9;

    // Audio device command masks
    public static final int AUDIO_DEVICE_COMMNAD_MASK_AUDIOPLAYUNIT = 0x0F;
    /**
     * These masks split the AUDIO_DEVICE_COMMAND slot into a low nibble for the play unit and a
     * high nibble for the capture unit.
     */
    public static final int AUDIO_DEVICE_COMMNAD_MASK_AUDIOCAPUTREUNIT = 0xF0;
    // Bit flags
    public static final int AUDIO_DEVICE_COMMAND_FLUSH_PLAYERS = 1;
    /**
     * Flag values 1, 2 and 16 are bits 0, 1 and 4. For example,
     * writeAudioDeviceCommand(FLUSH_PLAYERS | RESET_AEC_FAR_QUEUE) sets 17.
     */
    public static final int AUDIO_DEVICE_COMMAND_RESET_OPENSL_PLAY = 2;
    public static final int AUDIO_DEVICE_COMMAND_RESET_AEC_FAR_QUEUE = 16;

    /**
     * Range of the extra volume counter kept in the EXTRA_VOL slot.
     */
    public static final int EXTRA_VOL_MAX_VALUE = 4;
    public static final int EXTRA_VOL_MIN_VALUE = 0;

    /**
     * Slot 1 holds the AEC delay in ms that native code receives. While a low-delay value is
     * active, it holds normalizedInitAecDelay minus params[AUDIOTRACK_LOWDELAY_IN_MS].
     */
    public static final int SYS_DELAY = 1;

    /**
     * Slot 6; a server value is taken only within 16..192.
     */
    public static final int FAR_VOLUME_GAIN = 6;

    /**
     * Slots 22 and 23 start at 8 and take a stored first byte only when it lies in 1..49.
     */
    public static final int ADM_PLAY_BLOCK_NUM = 22;
    public static final int ADM_RECORD_BLOCK_NUM = 23;
    // Expose this for enable/disable aec suppress further
    public static final int AEC_SUPPRESS_FURTHER = 24;

    // For low latency define
    public static final int AUDIOTRACK_LOWDELAY_IN_MS = 20;
    // Audio out route type: Inner speaker, Bluetooth SCO, outer spearker, Wired
    // headset.
    public static final int OUTROUTE_INNERSPEAKER = 0;
    /**
     * Values that changeAudioOutRoute stores in params[AUDIO_OUT_ROUTE]; getAudioOutRoute returns
     * them.
     */
    public static final int OUTROUTE_OUTERSPEAKER = 1;
    public static final int OUTROUTE_BLUETOOTHSCO = 2;
    public static final int OUTROUTE_WIREDHEADSET = 3;
    public static final int OUTROUTE_BLUETOOTHA2DP = 4;

    // Allow max latency to 100ms
    public static final int MAX_VALUE_OF_AUDIOTRACK_LOWDELAY_IN_MS = 100;

    // audio parameters, indexed by the constants above
    private int[] params = new int[] {
            1, -1, -1, 0, 0, 127, 64, 0, 0, -66,
            256, -1, -1, -1, 0, 4, -1, 8738, 256, -1,
            0, 0, 8, 8, 0, 0, 0, -1, 16000, 109636,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            109636, 4385, 8738, -1, 1, 0, 0, 1638403, 0, 0,
            10, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    public static final int localOpusVersion = 0;

    // Keys of the stored params starting at AGC_MODEL_STRESS
    private String[] defaultParamKeys = new String[]{
        "stored_agc_model_stress",
        "stored_ns_model_stress",
        "stored_far_speaker_out_boost",
    };

    // server param id -> params index
    public static final HashMap<Integer, Integer> mMap = new HashMap<Integer, Integer>();
    // indices of params changed since the last notify
    private int[] changedParamIndices = new int[NUM_OF_PARAMS];
    /**
     * Number of valid entries in changedParamIndices. It is set back to 0 before each batch, and
     * it may not exceed NUM_OF_PARAMS.
     */
    private int changedParamNum = 0;

    /**
     * Persists mVolumnInfoArray through loadObject and saveObject.
     */
    private LorlaTorDataVolInfo mVolumnInfo = new LorlaTorDataVolInfo();

    /**
     * Build.MODEL values that calculateAecMode forces to AECM on the loudspeaker, whatever their
     * CPU.
     */
    private static final HashSet<String> MODELS_AECM_LOUDSPEAKER = new HashSet<String>();
    public static final String mBuildModel = Build.MODEL;

    // ns vad nlp
    private int[][] modeConfig = { { 2, 0, 1 }, { 3, 3, 2 } };
    /**
     * Indexed by EARPHONE or LOUDSPEAKER. calculateAecMode replaces the AECM defaults during init,
     * and loadAecMode or setAecModeConfig can override them.
     */
    private int[] aecModeConfig = new int[] { AECTYPE_WEBRTC_AECM, AECTYPE_WEBRTC_AECM };

    /**
     * Taken from the matching modeConfig row only when changeSpeakerType switches params[AEC_MODE]
     * to full AEC; otherwise these keep their last values.
     */
    private int nsMode;
    private int vadMode;
    private int nlpMode;
    /**
     * Three heat values. Native code sets them through setIntParamToJava and reads them through
     * getIntParamFromJava; they are copied to and from SdkEnvironment.CONFIG.channelVolumes and
     * persisted as cpu_heat_relic.
     */
    private int[] cpuHeatStatTable = new int[] { 0, 0, 0 };

    /**
     * The AEC delay before any low-delay value is subtracted. It is -1 until loadDelay or a server
     * SYS_DELAY sets it, and clearLowDelaySetting uses it to restore params[SYS_DELAY].
     */
    private int normalizedInitAecDelay = -1;

    /**
     * True while volume-up presses at the system maximum raise extra volume instead of system
     * volume. adjustVolume clears it when extra volume reaches 0 going down or the maximum
     * changes; changeSystemVol also clears it.
     */
    private boolean mIsAdjustingExtraVol = false;

    // build config map
    static {
        MODELS_AECM_LOUDSPEAKER.add("Nexus 4");
    }

    // preset opensl params by device model
    private static final HashMap<String, OpenslPreset> mPresetOpenslParamsMap = new HashMap<String, OpenslPreset>();

    /**
     * Per-model OpenSL settings that setOpenslParams copies into slots 33 to 36.
     */
    final class OpenslPreset {
        int sampleRate;
        int minBufferSize;
        int ringBufferSize;
        int aecDelay;
    }

    private void initPresetOpenslParamsMap() {
    }

    /**
     * Looks up the current Build.MODEL in the preset map. On a hit it copies the preset into the
     * OpenSL slots, sets the enable slot and selects OpenSL play; on a miss nothing changes.
     * loadOpenslParams, run later by loadParams, can override both.
     */
    private void setOpenslParams() {
        OpenslPreset getPreset = mPresetOpenslParamsMap.get(Build.MODEL);
        if (null != getPreset) {
            Logger.error(TAG, "OpenslParams Preset");

            params[SET_OPENSL_ENABLE] = 1;
            params[SET_OPENSL_SAMPLE_RATE] = getPreset.sampleRate;
            params[SET_OPENSL_MIN_BUFFER_SIZE] = getPreset.minBufferSize;
            params[SET_OPENSL_RING_BUFFER_SIZE] = getPreset.ringBufferSize;
            params[SET_OPENSL_AEC_DELAY] = getPreset.aecDelay;

            useOpenslPlay = true;
        }
    }

    /**
     * Private; only init creates instances. It fills the static server-id map on every
     * construction, and repeated puts of the same keys just overwrite, so a second init leaves the
     * map as it was.
     */
    private AudioParams(Context context) {
        mContext = context;
        // reset the params flag
        resetParamsFlag();

        // Keys are server parameter ids and values are slot indices; for example, id 5 reaches
        // slot 1 (SYS_DELAY) and id 7 reaches slot 6.
        mMap.put(5, SYS_DELAY);
        mMap.put(7, FAR_VOLUME_GAIN);
        mMap.put(102, COMFORT_NOISE_DB);
        mMap.put(103, NEAR_MIC_IN_BOOST);
        mMap.put((int)104, FAR_SPEAKER_OUT_BOOST);
        mMap.put((int)107, DELAY_FAR_DATA_FOR_AEC);
        mMap.put((int)108, ADM_PLAY_BLOCK_NUM);

        mMap.put((int)109, ADM_RECORD_BLOCK_NUM);
        mMap.put((int)110, AEC_SUPPRESS_FURTHER);
        mMap.put(105, HEADSET_NEAR_MIC_IN_BOOST);

        mMap.put(106, HEADSET_FAR_SPEAKER_OUT_BOOST);
        mMap.put((int)111, FAR_FILTER_COMPENSATE);
        mMap.put((int)113, AUDIOTRACK_LOWDELAY_IN_MS);
        mMap.put((int)117, NEAR_FILTER_COMPENSATE);

        mMap.put((int)118, EARPHONE_VOLUME_SOFT_ADJUST);
        mMap.put((int)119, SPEAKER_VOLUME_SOFT_ADJUST);
        mMap.put((int)13, OPENSL_SYS_DELAY);

        mMap.put((int)126, NLP_STRESS_CONFIG);
        mMap.put((int)128, AUDIO_FUNC_SWITCH);
        mMap.put((int)129, NS_EXTRA_SETTING);
        mMap.put((int)130, NS_MODEL_STRESS);
        mMap.put((int)136, AUDIO_MIX_FAR_QUEUE_THRES);
        // The chip-specific ids map to themselves because setParamsFromIndex handles them by id
        // rather than as slots.
        mMap.put(AUDIOTRACK_LOWDELAY_IN_MS_QCOM, AUDIOTRACK_LOWDELAY_IN_MS_QCOM);
        mMap.put(AUDIOTRACK_LOWDELAY_IN_MS_MTK, AUDIOTRACK_LOWDELAY_IN_MS_MTK);
        mMap.put(ADM_PLAY_BLOCK_NUM_QCOM, ADM_PLAY_BLOCK_NUM_QCOM);
        mMap.put(ADM_PLAY_BLOCK_NUM_MTK, ADM_PLAY_BLOCK_NUM_MTK);
        mMap.put(162, OPUS_MODE_PARAMS);

        // The preset step runs after the map is built and only touches params and useOpenslPlay.
        initPresetOpenslParamsMap();
        setOpenslParams();
    }

    /**
     * The single exit point for a batch: the native setAudioParams runs while the change list is
     * still filled, and only then is the list emptied for the next batch.
     */
    private void notifyAudioParamsChanged() {
        setAudioParams();
        resetParamsFlag();
    }

    private void resetParamsFlag() {
        changedParamNum = 0;
    }

    /**
     * Appends without checking for duplicates, so an index marked twice is listed twice. More than
     * NUM_OF_PARAMS marks between resets would overrun the array.
     */
    private void markParamsChanged(int index) {
        changedParamIndices[changedParamNum++] = index;
    }

    /**
     * The statistics object is built before the instance because the static getIntParamFromJava
     * dereferences both. loadParams is not called here, so stored values reach the engine only
     * when a caller runs it.
     */
    public static void init(Context context) {
        mAudioStatisticsInstance = new AudioJitterStats(context);
        instance = new AudioParams(context);
        instance.calculateAecMode();
        Logger.info(TAG, "[AudioParams]## init & load ##");
    }

    public static AudioJitterStats getAudioStatisticsManager() {
        return mAudioStatisticsInstance;
    }

    private static AudioParams instance = null;

    /**
     * Logs but still returns null before init; callers such as setIntParamToJava check for null
     * themselves.
     */
    public static AudioParams inst() {
        if (instance == null) {
            Logger.error(TAG, "[AudioParams]inst():audio params is not inited!");
        }
        return instance;
    }

    /**
     * Uses only the first stored byte and accepts 1..49. Otherwise the slot keeps its current
     * value, 8 at start, or whatever the server set.
     */
    private void loadAdmPlayBuffer() {
        byte[] tmpbuf;
        if ((tmpbuf = LorlaTorData.inst().get("adm_play_block_num")) != null) {
            if (tmpbuf[0] > 0 && 50 > tmpbuf[0]) {
                params[ADM_PLAY_BLOCK_NUM] = tmpbuf[0];
            }
        }
    }

    /**
     * Same rule as loadAdmPlayBuffer, for the record block count.
     */
    private void loadAdmRecordBuffer() {
        byte[] tmpbuf;
        if ((tmpbuf = LorlaTorData.inst().get("adm_record_block_num")) != null) {
            if (tmpbuf[0] > 0 && 50 > tmpbuf[0]) {
                params[ADM_RECORD_BLOCK_NUM] = tmpbuf[0];
            }
        }
    }

    /**
     * Reads the averaged delay, defaulting to -1 when it is missing or not a number. It then
     * subtracts any active low delay. For example, stored 230 with low delay 40 gives SYS_DELAY
     * 190. Stored 80 with low delay 40 gives 40, below 50, so clearLowDelaySetting restores 80 and
     * drops the low delay to 0.
     */
    private void loadDelay() {
        byte[] tmpbuf;
        if ((tmpbuf = LorlaTorData.inst().get("stored_sys_delay")) != null) {
            str_stored_sys_delay = new String(tmpbuf);
            Logger.info(TAG, "[AEC]Get stored delay param:"
                   + str_stored_sys_delay);
            try{
        i_stored_sys_delay = Integer.parseInt(str_stored_sys_delay);
            }catch (NumberFormatException e) {
                i_stored_sys_delay = -1;
            }
        } else {
            i_stored_sys_delay = -1;
        }

        params[SYS_DELAY] = i_stored_sys_delay;
        Logger.trace(TAG, "[AEC]java: normailized delay is " + params[SYS_DELAY] + " with params[AUDIOTRACK_LOWDELAY_IN_MS] = " + params[AUDIOTRACK_LOWDELAY_IN_MS]);
        // Kept before subtraction so a later low-delay change or clear can recompute or restore
        // SYS_DELAY.
        normalizedInitAecDelay = i_stored_sys_delay;
        if (normalizedInitAecDelay > 0) {
            if ((params[AUDIOTRACK_LOWDELAY_IN_MS] > 0) && (params[AUDIOTRACK_LOWDELAY_IN_MS] <= 100)) {
                params[SYS_DELAY] = normalizedInitAecDelay - params[AUDIOTRACK_LOWDELAY_IN_MS];
                if (params[SYS_DELAY] < 50) {
                    clearLowDelaySetting();
                    Logger.error(TAG, "[AEC]java: with the lowdelay setting, params[SYS_DELAY] is out of range (<50ms), so set params[AUDIOTRACK_LOWDELAY_IN_MS] = 0");
                }
                Logger.trace(TAG, "[AEC]java: real delay is " + params[SYS_DELAY] + " with params[AUDIOTRACK_LOWDELAY_IN_MS] = " + params[AUDIOTRACK_LOWDELAY_IN_MS]);
            }
        }
    }

    /**
     * Version tags for the stored delay history; saveDelay always writes the newer one.
     */
    private static final int SDK_DATA_VERSION_20140226 = 100;
    private static final int SDK_DATA_VERSION_20141026 = 110;
    /**
     * Adds the current delay sample to a persisted running average. Low delay is added back so the
     * stored value is independent of it. The first three samples are always averaged in. After
     * that, only samples within ±50 ms of the average count. The fourth outlier in a row wipes the
     * history, since any accepted sample zeroes abnormal_count. Example: average 200, count 5,
     * delay 260 gives a difference of -60, so abnormal_count becomes 1 and the average stays 200.
     */
    private void saveDelay() {
        int delay = params[SYS_DELAY];
        int err_code = params[ERR_CODE];

        Logger.info(TAG, "[AEC]java: delay is " + delay);
        if (delay > 0) {
            if ((params[AUDIOTRACK_LOWDELAY_IN_MS] > 0) && (params[AUDIOTRACK_LOWDELAY_IN_MS] <= 100)) {
                // Converts the engine's value back to the normalized delay. For example, SYS_DELAY
                // 150 with low delay 40 is stored as 190, matching what loadDelay subtracts.
                delay = params[SYS_DELAY] + params[AUDIOTRACK_LOWDELAY_IN_MS];
                Logger.trace(TAG, "[AEC]java: normalized delay is " + delay + " with params[AUDIOTRACK_LOWDELAY_IN_MS] = " + params[AUDIOTRACK_LOWDELAY_IN_MS]);
            }
            byte[] tmpbuf;
            String sumStr = "0";
            if ((tmpbuf = LorlaTorData.inst().get("stored_normal_sys_delay_sum")) != null) {
                sumStr = new String(tmpbuf);
            }
            String countStr = "0";
            if ((tmpbuf = LorlaTorData.inst().get("stored_normal_count")) != null) {
                countStr = new String(tmpbuf);
            }
            String abnormalCountStr = "0";
            if ((tmpbuf = LorlaTorData.inst().get("stored_abnormal_count")) != null) {
                abnormalCountStr = new String(tmpbuf);
            }
            String versionStr = "0";
            if ((tmpbuf = LorlaTorData.inst().get("sdk_data_version")) != null) {
                versionStr = new String(tmpbuf);
            }
            Logger.info(TAG, "[AEC]previous stored data is: " + str_stored_sys_delay + "," + sumStr + ","
                 + countStr + "," + abnormalCountStr);
            int sum = 0;
            int count = 0;
            int abnormal_count = 0;
            int sdkDataVersion = 0;
            try {
                sum = Integer.parseInt(sumStr);
                count = Integer.parseInt(countStr);
                abnormal_count = Integer.parseInt(abnormalCountStr);
                sdkDataVersion = Integer.parseInt(versionStr);
            } catch (NumberFormatException e) {
                i_stored_sys_delay = 0;
                sum = 0;
                count = 0;
                abnormal_count = 0;
            }
            // A zero or negative count means there is no usable history, so every accumulator
            // restarts.
            if (count <= 0) {
                count = 0;
                sum = 0;
                abnormal_count = 0;
                i_stored_sys_delay = 0;
            }
            // compatible to previous version
            if (sdkDataVersion < SDK_DATA_VERSION_20140226 || sdkDataVersion < SDK_DATA_VERSION_20141026) {
                if (sum > count * 500) {
                    count = 0;
                    sum = 0;
                } else if (count > 2) {
                    sum = sum * 2 / count;
                    count = 2;
                }
            }
            // The warm-up phase: with fewer than three samples, every sample is averaged in
            // regardless of distance.
            if (count < 3) {
                sum += delay;
                count += 1;
                i_stored_sys_delay = sum / count;
                abnormal_count = 0;
            } else {
                // The ±50 ms window is measured against the average loaded or computed before this
                // sample.
                if (i_stored_sys_delay - delay >= -50 &&
                    i_stored_sys_delay - delay <= 50) {
                    sum += delay;
                    count += 1;
                    i_stored_sys_delay = sum / count;
                    abnormal_count = 0;
                } else {
                    abnormal_count += 1;
                    // More than 3 means the fourth consecutive rejected sample triggers the wipe.
                    if (abnormal_count > 3) {
                        // broken data, clean it up for re-collection
                        abnormal_count = 0;
                        count = 0;
                        sum = 0;
                        i_stored_sys_delay = 0;
                    }
                }
            }
            // All four values plus the version tag are written back together, so the next load
            // sees a consistent set.
            LorlaTorData.inst().put("stored_sys_delay",
                 Integer.toString(i_stored_sys_delay).getBytes());
            LorlaTorData.inst().put("stored_normal_sys_delay_sum",
                 Integer.toString(sum).getBytes());
            LorlaTorData.inst().put("stored_normal_count",
                 Integer.toString(count).getBytes());
            LorlaTorData.inst().put("stored_abnormal_count",
                 Integer.toString(abnormal_count).getBytes());
            LorlaTorData.inst().put("sdk_data_version",
                 Integer.toString(SDK_DATA_VERSION_20141026).getBytes());

            Logger.info(
                 TAG, "[AEC]after update, stored data is: " + i_stored_sys_delay + "," + sum + ","
                 + count + "," + abnormal_count);
        }
        // Only store aec error code, as this can help us to analise
        // why contiguous error occurs.
        LorlaTorData.inst().put("stored_aec_error_code", Integer.toString(err_code).getBytes());
    }

    @TargetApi(17)
    public int getNativeSampleRate() {
        // Used when the device is below API 17 or reports a rate outside 8000, 16000, 44100 and
        // 48000.
        int sampleRateInHz = 44100; // default value
        if (Build.VERSION.SDK_INT >= 17) {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            String str = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            int currentValue = -1;
            try {
                // A missing property makes valueOf throw; the catch leaves -1, which fails the
                // check below, so the default is kept.
                currentValue = Integer.valueOf(str);
            } catch (Exception e) {
                Logger.exception(TAG, "opensl parse native sample rate failed", e);
            }

            if (currentValue == 8000 || currentValue == 16000 || currentValue == 44100 || currentValue == 48000) {
                sampleRateInHz = currentValue;
            }
        }
        Logger.debug(TAG, "getNativeSampleRate: " + sampleRateInHz);
        return sampleRateInHz;
    }

    @TargetApi(17)
    public int getNativeMinBufSizeInFrame(int sampleRateInHz) {
        // Fallback of 20 ms of frames, e.g. 48000 / 50 = 960, used below API 17 or when the
        // reported frames-per-buffer value is missing or not positive.
        int frameSizeInFrame = sampleRateInHz / 50; // 20ms in frames
        if (Build.VERSION.SDK_INT >= 17) {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            String str = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            int currentValue = -1;
            try {
                currentValue = Integer.valueOf(str);
            } catch (Exception e) {
                Logger.exception(TAG, "opensl parse native buffer failed", e);
            }
            if (currentValue > 0) {
                frameSizeInFrame = currentValue;
            }
        }
        return frameSizeInFrame;
    }

    /**
     * Rounds the native buffer up to whole 20 ms blocks and returns the length in 10 ms units. At
     * 48000 Hz one block is 960 frames: 240 frames gives 1 block and returns 2, and 1000 frames
     * gives 2 blocks and returns 4.
     */
    @TargetApi(17)
    public int getNativeMinBufSizeIn10ms(int sampleRateHz) {
        int frameSizeInFrame = getNativeMinBufSizeInFrame(sampleRateHz);
        int playBlockUnit = sampleRateHz / 50;
        int playBlockNum = frameSizeInFrame / playBlockUnit + (frameSizeInFrame % playBlockUnit == 0 ? 0 : 1);
        int result = playBlockNum * 2;
        Logger.debug(TAG, "getNativeMinBufferSize: " + frameSizeInFrame + "(frames), align to 20ms: " + result * 10 + "(ms)");
        return result;
    }

    /**
     * When SdkEnvironment.CONFIG.transport is positive, builds the OpenSL play settings from
     * SdkEnvironment.CONFIG and selects OpenSL play. Otherwise it turns OpenSL off, which also
     * overrides a model preset applied in the constructor.
     */
    public void loadOpenslParams() {
        //if transport is not zero, active the tune mode.
        if ( SdkEnvironment.CONFIG.transport > 0 ) {
            params[SET_OPENSL_ENABLE] = 1;    // active the tune mode
            params[SET_OPENSL_READ_BLOCK] = SdkEnvironment.CONFIG.logLevel;
            params[SET_OPENSL_SLEEP_TIME] = SdkEnvironment.CONFIG.openslSleepTime;

            // for sample rate
            int sampleRate = SdkEnvironment.CONFIG.qualityLevel * 1000;
            switch (sampleRate) {
                case 8000:
                case 16000:
                case 48000:
                case 96000:
                    break;
                case 44000: //we use 44100 to replace 44000
                case 22000:
                case 11000:
                    sampleRate += (sampleRate/440);
                    break;
                case 88000:
                    sampleRate += (sampleRate/440);
                    break;
                default:
                    sampleRate = getNativeSampleRate();
                    break;
            }
            params[SET_OPENSL_SAMPLE_RATE] = sampleRate;

             // for play buffer size
            int packetSize = (sampleRate * SdkEnvironment.CONFIG.dropPolicy) / 100;
            int nativeBufSizeInFrame = getNativeMinBufSizeInFrame(sampleRate);

             //处理换算之后太小的buffer
            packetSize = packetSize < nativeBufSizeInFrame ? nativeBufSizeInFrame : packetSize;
            // channel count = 1 default
            int channelCount = 1;
            // Stays mono unless the device manager and its render manager already exist.
            if (AudioDeviceManager.getInstance() != null && AudioDeviceManager.getRenderManager() != null) { //make sure AudioDeviceManager is initialized
                AudioDeviceManager adm = AudioDeviceManager.getInstance();
                channelCount = AudioDeviceManager.getRenderManager().getChannelCount();
            }
            // Two bytes per frame per channel: 960 frames mono becomes 1920.
            params[SET_OPENSL_MIN_BUFFER_SIZE] = packetSize * 2 * channelCount;

            // for ring buffer size, at least twice the play buffer
            int ringbufsz = (sampleRate * SdkEnvironment.CONFIG.ringBufferRatio) / 100;
            if (ringbufsz < packetSize * 2) {
                ringbufsz = packetSize * 2;
            }
            params[SET_OPENSL_RING_BUFFER_SIZE] = ringbufsz * 2 * channelCount;

            // set the stream to play by opensles audio
            useOpenslPlay = true;
            Logger.error(TAG, "OpenslParams init from SdkEnvironment.CONFIG: " + sampleRate + "," +
                params[SET_OPENSL_MIN_BUFFER_SIZE] + "," + params[SET_OPENSL_RING_BUFFER_SIZE]);
        } else {
            params[SET_OPENSL_ENABLE] = 0;
            useOpenslPlay = false;
        }
    }

    /**
     * A stored opensl delay replaces the slot only when it is positive; otherwise the preset or
     * initial value stays.
     */
    private void loadOpenslDelay() {
        byte[] tmpbuf;
        if ((tmpbuf = LorlaTorData.inst().get("stored_opensl_sys_delay")) != null) {
            str_stored_opensl_sys_delay = new String(tmpbuf);
            Logger.info(TAG, "[OPENSL-AEC]Get stored opensl delay:"
                    + str_stored_opensl_sys_delay);
            try {
                i_stored_opensl_sys_delay = Integer.parseInt(str_stored_opensl_sys_delay);
            } catch (NumberFormatException e) {
                i_stored_opensl_sys_delay = -1;
            }
        } else {
            i_stored_opensl_sys_delay = -1;
        }
        Logger.info(TAG, "[AEC]load Opensl aec-delay"+i_stored_opensl_sys_delay);
        if (i_stored_opensl_sys_delay > 0)
            params[SET_OPENSL_AEC_DELAY] = i_stored_opensl_sys_delay;
    }

    /**
     * Copies the three heat values into SdkEnvironment.CONFIG.channelVolumes, marks the stored
     * format with a version byte of 0, and persists both the version and the values packed as
     * bytes.
     */
    private void saveCpuHeatRelic() {
        String paramsStr = "HeatRelic: Save {";
        for (int i = 0; i < cpuHeatStatTable.length; ++i) {
            SdkEnvironment.CONFIG.channelVolumes[i] = cpuHeatStatTable[i];
            paramsStr += "0x" + Integer.toHexString(cpuHeatStatTable[i]) + ", ";
        }
        paramsStr += "} to SdkConfig!";
        SdkEnvironment.CONFIG.fallbackMode = 0;
        Logger.error(TAG, paramsStr);

        byte[] versionConf = new byte[1];
        versionConf[0] = SdkEnvironment.CONFIG.fallbackMode;
        LorlaTorData.inst().put("cpu_heat_ver", versionConf);
        LorlaTorData.inst().put("cpu_heat_relic", SdkEnvironment.Config.intsToBytes(SdkEnvironment.CONFIG.channelVolumes));
    }

    /**
     * Replaces SdkEnvironment.CONFIG.channelVolumes from storage only when the version byte is 0
     * and at least 12 bytes are stored. In every case the table is then copied from
     * SdkEnvironment.CONFIG.channelVolumes, so it reflects whatever that array holds.
     */
    private void loadCpuHeatRelic() {
        byte[] tmpbuf;
        if ((tmpbuf = LorlaTorData.inst().get("cpu_heat_ver")) != null) {
            SdkEnvironment.CONFIG.fallbackMode = tmpbuf[0];
            if (SdkEnvironment.CONFIG.fallbackMode == 0) {
                // three 4-byte ints
                if ((tmpbuf = LorlaTorData.inst().get("cpu_heat_relic")) != null && tmpbuf.length >= 12) {
                    SdkEnvironment.Config.bytesToInts(tmpbuf, SdkEnvironment.CONFIG.channelVolumes);
                }
            }
        }
        String paramsStr = "HeatRelic: Load {";
        for (int i = 0; i < cpuHeatStatTable.length; ++i) {
            cpuHeatStatTable[i] = SdkEnvironment.CONFIG.channelVolumes[i];
            paramsStr += "0x" + Integer.toHexString(cpuHeatStatTable[i]) + ", ";
        }
        Logger.error(TAG, paramsStr + "} from SdkConfig!");
    }

    /**
     * Keeps a separate running average under the opensl keys, sampled from params[SYS_DELAY] with
     * no low-delay adjustment and no version rescaling. It differs from saveDelay in two ways:
     * accepted samples leave abnormal_count as it is, and the history is wiped only once
     * abnormal_count exceeds count. For example, with count 5 the sixth outlier wipes it.
     */
    private void saveOpenslDelay() {
        int delay = params[SYS_DELAY];
        int err_code = params[ERR_CODE];

        Logger.info(TAG, "[OPENSL-AEC]save opensl delay is "
               + delay);
        if (delay > 0) {
            byte[] tmpbuf;
            String sumStr = "0";
            if ((tmpbuf = LorlaTorData.inst()
                  .get("stored_opensl_normal_sys_delay_sum")) != null) {
                sumStr = new String(tmpbuf);
            }
            String countStr = "0";
            if ((tmpbuf = LorlaTorData.inst()
                 .get("stored_opensl_normal_count")) != null) {
                countStr = new String(tmpbuf);
            }
            String abnormalCountStr = "0";
            if ((tmpbuf = LorlaTorData.inst()
                 .get("stored_opensl_abnormal_count")) != null) {
                abnormalCountStr = new String(tmpbuf);
            }
            Logger.info(
                TAG, "[OPENSL-AEC]previous stored data is: " + str_stored_opensl_sys_delay + ","
                + sumStr + "," + countStr + "," + abnormalCountStr);
            int sum = 0;
            int count = 0;
            int abnormal_count = 0;
            try {
                sum = Integer.parseInt(sumStr);
                count = Integer.parseInt(countStr);
                abnormal_count = Integer.parseInt(abnormalCountStr);
            } catch (NumberFormatException e) {
                i_stored_opensl_sys_delay = 0;
                sum = 0;
                count = 0;
                abnormal_count = 0;
            }
            if (count <= 0) {
                count = 0;
                sum = 0;
                abnormal_count = 0;
                i_stored_opensl_sys_delay = 0;
            }
            // Warm-up: the first three samples are always averaged in.
            if (count < 3) {
                sum += delay;
                count += 1;
                i_stored_opensl_sys_delay = sum / count;
                abnormal_count = 0;
            } else {
                if (i_stored_opensl_sys_delay - delay >= -50 &&
                    i_stored_opensl_sys_delay - delay <= 50) {
                    sum += delay;
                    count += 1;
                    i_stored_opensl_sys_delay = sum / count;
                } else {
                    abnormal_count += 1;
                    if (abnormal_count > count) {
                        // broken data, clean it up for re-collection
                        abnormal_count = 0;
                        count = 0;
                        sum = 0;
                        i_stored_opensl_sys_delay = 0;
                    }
                }
            }
            LorlaTorData.inst().put("stored_opensl_sys_delay",
                 Integer.toString(i_stored_opensl_sys_delay).getBytes());
            LorlaTorData.inst().put("stored_opensl_normal_sys_delay_sum",
                 Integer.toString(sum).getBytes());
            LorlaTorData.inst().put("stored_opensl_normal_count",
                 Integer.toString(count).getBytes());
            LorlaTorData.inst().put("stored_opensl_abnormal_count",
                 Integer.toString(abnormal_count).getBytes());

            Logger.info(
                 TAG, "[OPENSL-AEC]after update, stored opensl data is: "
                 + i_stored_opensl_sys_delay + "," + sum + "," + count + "," + abnormal_count);
        }
        // Only store aec error code, as this can help us to analise
        // why contiguous error occurs.
        LorlaTorData.inst().put("stored_opensl_aec_error_code", Integer.toString(err_code).getBytes());
    }

    /**
     * Sets slot 4 to twice SdkConfig logLevel and sizes mVolumnInfoArray from it before loadObject
     * fills it. The earpiece mic level is taken from storage, defaults to 127, and is floored at
     * 105, so a stored 90 becomes 105.
     */
    private void loadRatio() {
        int numCore = SdkConfig.getInstance().logLevel;
        params[VOLUMN_INFO_ARRAY_LEN] = 2 * numCore;
        mVolumnInfoArray = new int[params[VOLUMN_INFO_ARRAY_LEN]];
        mVolumnInfo.loadObject(mVolumnInfoArray);

        byte[] tmpbuf;
        if ((tmpbuf = LorlaTorData.inst().get("stored_agc_mic_level_earpiece")) != null) {
            String streamop;
            streamop = new String(tmpbuf);
            Logger.info(TAG, "[AGC]Get stored earpiece mic level param:"
                    + streamop);
            try {
                params[AGC_MIC_LEVEL_EARPIECE] = Integer.parseInt(streamop);
            } catch (NumberFormatException e) {
                params[AGC_MIC_LEVEL_EARPIECE] = 127;
            }
        } else {
            params[AGC_MIC_LEVEL_EARPIECE] = 127;
        }

        if (params[AGC_MIC_LEVEL_EARPIECE] < 105) {
            params[AGC_MIC_LEVEL_EARPIECE] = 105;
            Logger.info(TAG, "[AGC]set earpiece mic level param as lowest: 105 (peek -9DB)");
        }

        // Load damp parameter, default is 0
        if ((tmpbuf = LorlaTorData.inst().get("stored_speech_amp_earpiece")) != null) {
            String streamop;
            streamop = new String(tmpbuf);
            Logger
                    .info(TAG, "[AGC]Get stored speechAmpEarpiece:"
                            + streamop);
            try {
                params[SPEECH_AMP_EARPIECE] = Integer.parseInt(streamop);
            } catch (NumberFormatException e) {
                params[SPEECH_AMP_EARPIECE] = 0;
            }
        } else {
            params[SPEECH_AMP_EARPIECE] = 0;
        }

        if ((tmpbuf = LorlaTorData.inst().get("stored_speech_amp_louder")) != null) {
            String streamop;
            streamop = new String(tmpbuf);
            Logger
                    .info(TAG, "[AGC]Get stored speechAmpLouder:" + streamop);
            try {
                params[SPEECH_AMP_LOUDER] = Integer.parseInt(streamop);
            } catch (NumberFormatException e) {
                params[SPEECH_AMP_LOUDER] = 0;
            }
        } else {
            params[SPEECH_AMP_LOUDER] = 0;
        }
    }

    /**
     * Blends the current AGC values into storage. A stored mic level within 127..255 is averaged
     * with the current one, e.g. 140 and 120 give 130; otherwise the current level replaces it.
     * The amp values are always halved toward the current value, and a missing entry counts as 0,
     * so current 10 with nothing stored saves 5.
     */
    private void saveRatio() {
        if (null != mVolumnInfoArray) {
            mVolumnInfo.saveObject(mVolumnInfoArray);
        }

        byte[] tmpbuf;
        String streamop;

        // For agc mic_level_control
        if ((tmpbuf = LorlaTorData.inst().get("stored_agc_mic_level_earpiece")) != null) {
            streamop = new String(tmpbuf);
        } else {
            streamop = "0";
        }

        Logger.info(TAG, "[AGC]previous stored earpiece agc mic level is: "
                + streamop);
        int stored_earpiece_mic = 0;
        try {
            stored_earpiece_mic = Integer.parseInt(streamop);
        } catch (NumberFormatException e) {
            stored_earpiece_mic = 0;
        }
        // Out-of-range or missing stored levels are not blended; the current value is stored as it
        // is.
        if (stored_earpiece_mic >= 127 && stored_earpiece_mic <= 255)
            stored_earpiece_mic = (stored_earpiece_mic + params[AGC_MIC_LEVEL_EARPIECE]) / 2;
        else
            stored_earpiece_mic = params[AGC_MIC_LEVEL_EARPIECE];

        LorlaTorData.inst().put("stored_agc_mic_level_earpiece",
                Integer.toString(stored_earpiece_mic).getBytes());
        Logger.info(TAG, "[AGC]now stored earpiece agc mic level is: "
                + stored_earpiece_mic);

        // For speechAmp
        if ((tmpbuf = LorlaTorData.inst().get("stored_speech_amp_earpiece")) != null) {
            streamop = new String(tmpbuf);
        } else {
            streamop = "0";
        }
        Logger.info(TAG, "[AGC]previous stored_speech_amp_earpiece is: "
                + streamop);
        int stored_amp_earpiece = 0;
        try {
            stored_amp_earpiece = Integer.parseInt(streamop);
        } catch (NumberFormatException e) {
            // When the stored text does not parse, the current value is used, so the average
            // equals the current value.
            stored_amp_earpiece = params[SPEECH_AMP_EARPIECE];
        }

        stored_amp_earpiece = (stored_amp_earpiece + params[SPEECH_AMP_EARPIECE]) / 2;
        LorlaTorData.inst().put("stored_speech_amp_earpiece",
                Integer.toString(stored_amp_earpiece).getBytes());
        Logger.info(TAG, "[AGC]now stored_speech_amp_earpiece is: "
                + stored_amp_earpiece);

        // For speechAmpLouder
        if ((tmpbuf = LorlaTorData.inst().get("stored_speech_amp_louder")) != null) {
            streamop = new String(tmpbuf);
        } else {
            streamop = "0";
        }
        Logger.info(TAG, "[AGC]previous stored_speech_amp_louder is: "
                + streamop);
        int stored_amp_louder = 0;
        try {
            stored_amp_louder = Integer.parseInt(streamop);
        } catch (NumberFormatException e) {
            stored_amp_louder = params[SPEECH_AMP_LOUDER];
        }

        stored_amp_louder = (stored_amp_louder + params[SPEECH_AMP_LOUDER]) / 2;
        LorlaTorData.inst().put("stored_speech_amp_louder",
                Integer.toString(stored_amp_louder).getBytes());
        Logger.info(TAG, "[AGC]now stored_speech_amp_louder is: "
                + stored_amp_louder);
    }

    /**
     * Overrides aecModeConfig with the stored choices, then re-applies the current speaker type so
     * params[AEC_MODE] follows them. A speaker type of -1, the initial value, means no type has
     * been set yet, so nothing is sent.
     */
    private void loadAecMode() {
        byte[] tmpbuf;
        if ((tmpbuf = LorlaTorData.inst().get("aecModeEarphone")) != null) {
            aecModeConfig[EARPHONE] = Integer.parseInt((new String(tmpbuf)));
        }

        if ((tmpbuf = LorlaTorData.inst().get("aecModeLoudspeaker")) != null) {
            aecModeConfig[LOUDSPEAKER] = Integer.parseInt((new String(tmpbuf)));
        }

        if (params[SPEAKER_TYPE] != -1) { // not first time to run jni
            changeSpeakerType(params[SPEAKER_TYPE]);
        }
    }

    /**
     * Stores both aecModeConfig entries so loadAecMode can bring back choices made through
     * setAecModeConfig.
     */
    private void saveAecMode() {
        // Store the adjustment aec mode
        // as user device related
        LorlaTorData.inst().put("aecModeEarphone",
                Integer.toString(aecModeConfig[EARPHONE]).getBytes());
        LorlaTorData.inst().put("aecModeLoudspeaker", Integer.toString(aecModeConfig[LOUDSPEAKER]).getBytes());
    }

    /**
     * Picks AECM for both speakers only on a single-core device whose max frequency is below
     * MAX_CPU_FREQ_LIMIT; otherwise it picks full AEC. A listed model is then forced back to AECM
     * on the loudspeaker only.
     */
    private void calculateAecMode() {
        if (DeviceUtils.isSingleCore() && DeviceUtils.getMaxCpuFreq() < MAX_CPU_FREQ_LIMIT) {
            aecModeConfig[EARPHONE] = AECTYPE_WEBRTC_AECM;
            aecModeConfig[LOUDSPEAKER] = AECTYPE_WEBRTC_AECM;
        } else {
            aecModeConfig[EARPHONE] = AECTYPE_WEBRTC_AEC;
            aecModeConfig[LOUDSPEAKER] = AECTYPE_WEBRTC_AEC;
        }
        if (MODELS_AECM_LOUDSPEAKER.contains(Build.MODEL)) {
            aecModeConfig[LOUDSPEAKER] = AECTYPE_WEBRTC_AECM;
        }
    }

    /**
     * Maps key position 0..2 to slots 16..18 by offsetting from AGC_MODEL_STRESS. Adding a key
     * here therefore claims the next slot. Missing keys leave their slots unchanged.
     */
    private void loadDefault() {
        byte[] tmpbuf;
        String streamop;

        int groupOffset = AGC_MODEL_STRESS;
        for (int index = groupOffset;
             index < groupOffset + defaultParamKeys.length;
             ++index) {

            if ((tmpbuf = LorlaTorData.inst()
                 .get(defaultParamKeys[index - groupOffset])) != null) {

                streamop = new String(tmpbuf);
                params[index] = Integer.parseInt(streamop);

                Logger.info(TAG, "[LOAD DEFAULT PARAMS]"
                    + defaultParamKeys[index - groupOffset] + " is: " + params[index]);
            }
        }
    }

    /**
     * Writes slots 16..18 under the same keys loadDefault reads, in the same order.
     */
    private void saveDefault() {
        int groupOffset = AGC_MODEL_STRESS;
        for (int index = groupOffset;
             index < groupOffset + defaultParamKeys.length;
             ++index) {

             LorlaTorData.inst()
                  .put(defaultParamKeys[index - groupOffset], Integer.toString(params[index]).getBytes());

             Logger.info(TAG, "[SAVE DEFAULT PARAMS]"
                  + defaultParamKeys[index - groupOffset] + " is: " + params[index]);
        }
    }

    /**
     * Marks every slot before loading, so the single notify at the end sends the whole array,
     * including values the loaders changed. The low-voice-suppression native call runs before that
     * push.
     */
    public void loadParams() {
        synchronized (this) {
            if (LorlaTorData.inst() == null) {
                Logger.error(TAG, "LorlaTorData not initialized.");
            }
            resetParamsFlag();
            for(int i = 0; i < params.length; i++) {
                markParamsChanged(i);
            }
            loadRatio();
            loadDelay();
            loadAdmPlayBuffer();
            loadAdmRecordBuffer();
            loadOpenslParams();
            // Runs after loadOpenslParams, so a positive stored OpenSL delay wins over the preset
            // or initial AEC delay slot.
            loadOpenslDelay();
            loadCpuHeatRelic();
            loadComfortNoiseDB();
            if (SdkConfig.getInstance().useFallback) {
                Logger.info(TAG, "[AGC] java enable LowVoiceSuppression");
                this.enableLowVoiceSuppression();
            } else {
                Logger.info(TAG, "[AGC] java disable LowVoiceSuppression");
                this.disableLowVoiceSuppression();
            }
            Logger.info(TAG, "[AEC]Set preset system delay value:"
                    + params[SYS_DELAY] + "dataChanged:" + changedParamIndices);
            notifyAudioParamsChanged();
        }
    }

    // getAudioParams will store some runtime params
    public synchronized void storeAudioParams() {
        resetParamsFlag();

        markParamsChanged(VOLUMN_INFO_ARRAY_LEN);

        markParamsChanged(AGC_MIC_LEVEL_EARPIECE);
        markParamsChanged(SPEECH_AMP_EARPIECE);
        markParamsChanged(SPEECH_AMP_LOUDER);
        markParamsChanged(OPENSL_STREAM_TYPE);

        getAudioParams();

        if (useOpenslPlay) {
            Logger.trace(TAG, "useOpenslPlay,save delay");
            saveOpenslDelay();
        } else {
            saveDelay();
        }
        saveRatio();
        saveAecMode();
        saveCpuHeatRelic();
    }

    /**
     * Handles a system volume change that does not come from adjustVolume. Extra volume drops to 0
     * and extra-volume mode is left. COMBINED_VOL is always recomputed and marked, so each call
     * sends at least that slot; e.g. vol 10 gives combined 10.
     */
    public synchronized void changeSystemVol(int vol, int vol_max) {
        mIsAdjustingExtraVol = false;
        resetParamsFlag();
        if (params[SYSTEM_VOL] != vol) {
            params[SYSTEM_VOL] = vol;
            markParamsChanged(SYSTEM_VOL);
        }
        if (params[EXTRA_VOL] != 0) {
            params[EXTRA_VOL] = 0;
            markParamsChanged(EXTRA_VOL);
        }
        if (params[SYSTEM_VOL_MAX] != vol_max) {
            params[SYSTEM_VOL_MAX] = vol_max;
            markParamsChanged(SYSTEM_VOL_MAX);
        }
        params[COMBINED_VOL] = params[SYSTEM_VOL] + params[EXTRA_VOL];
        markParamsChanged(COMBINED_VOL);
        notifyAudioParamsChanged();
    }

    /**
     * Sends only when extra volume was not already 0.
     */
    public synchronized void resetExtraVol() {
        resetParamsFlag();
        if (params[EXTRA_VOL] != 0) {
            params[EXTRA_VOL] = 0;
            markParamsChanged(EXTRA_VOL);
            notifyAudioParamsChanged();
        }
    }

    /**
     * Handles one volume key press and returns the new extra volume. A change of vol_max first
     * sends the new maximum and restarts extra volume from 0. Without extra volume, vol is clamped
     * to 0..vol_max and extra is kept. When going up at vol >= vol_max, the first press arms extra
     * mode and the following presses add 1 up to params[EXTRA_VOL_MAX]. When going down, each
     * press subtracts 1, and a press at 0 leaves extra mode. Example: max 15, vol 15, extra 0,
     * armed, going up gives extra 1 and combined 16.
     */
    public synchronized int adjustVolume(int vol, int vol_max, boolean increaseVol,
                                                       boolean useExtraVol) {
        resetParamsFlag();
        int sysVol = params[SYSTEM_VOL];
        int extraVol = params[EXTRA_VOL];
        int volMax = params[SYSTEM_VOL_MAX];
        // Starts at 0, so any path that does not set it, such as the arming press, leaves extra
        // volume at 0.
        int newExtraVol = 0;
        // Initialize extra volume.
        if (volMax != vol_max) {
            params[SYSTEM_VOL_MAX] = vol_max;
            markParamsChanged(SYSTEM_VOL_MAX);
            mIsAdjustingExtraVol = false;
            notifyAudioParamsChanged();
            extraVol = 0;
        }
        // If extra volume is not allowed, keep the current extra volume.
        if (!useExtraVol) {
            if (vol > vol_max) {
                vol = vol_max;
            } else if (vol < 0) {
                vol = 0;
            }
            newExtraVol = extraVol;
        } else {
            if (increaseVol) {
                // If extra volume is allowed, and increase volume(0 -> max).
                if (mIsAdjustingExtraVol) {
                    newExtraVol = extraVol + 1;
                    if (newExtraVol > params[EXTRA_VOL_MAX]) {
                        newExtraVol = params[EXTRA_VOL_MAX];
                    }
                } else {
                    if (vol >= vol_max) {
                        mIsAdjustingExtraVol = true;
                    }
                }
            } else {
                // If extra volume is allowed, and decrease volume(max->0).
                if (mIsAdjustingExtraVol) {
                    if (extraVol - 1 < 0) {
                        mIsAdjustingExtraVol = false;
                    } else {
                        newExtraVol = extraVol - 1;
                    }
                } else {
                    if (vol <= 0) {
                        vol = 0;
                    }
                }
            }
        }
        // No batch is sent when neither the system nor the extra volume would change.
        if ((sysVol == vol) && (newExtraVol == params[EXTRA_VOL])) {
            // If audio params is not changed, return directly, and not update params.
            return params[EXTRA_VOL];
        }
        // If audio params is diff, tell aec set the combinedVol.
        params[COMBINED_VOL] = vol + newExtraVol;
        markParamsChanged(COMBINED_VOL);
        notifyAudioParamsChanged();

        // Update and set audio params.
        params[SYSTEM_VOL] = vol;
        params[EXTRA_VOL] = newExtraVol;
        markParamsChanged(SYSTEM_VOL);
        markParamsChanged(EXTRA_VOL);
        notifyAudioParamsChanged();
        return params[EXTRA_VOL];
    }

    public int getExtraVol() {
        return params[EXTRA_VOL];
    }

    public int getExtraVolMax() {
        return params[EXTRA_VOL_MAX];
    }

    public int getSystemVol() {
        return params[SYSTEM_VOL];
    }

    public void setUseOpenslPlay(boolean use) {
        useOpenslPlay = use;
    }

    public boolean isUsingOpenslPlay() {
        return useOpenslPlay;
    }

    public void setUseOpenslRecord(boolean use) {
        useOpenslRecord = use;
    }

    public boolean isUsingOpenslRecord() {
        return useOpenslRecord;
    }

    /**
     * Slot 33, filled by loadOpenslParams or a model preset; it starts at 0.
     */
    public int getOpenslPlaySampleRate() {
        return params[SET_OPENSL_SAMPLE_RATE];
    }

    /**
     * Sends only on a real change.
     */
    public synchronized void setOpenslStreamType(int type) {
        if (params[OPENSL_STREAM_TYPE] != type) {
            params[OPENSL_STREAM_TYPE] = type;
            markParamsChanged(OPENSL_STREAM_TYPE);
            notifyAudioParamsChanged();
        }
    }

    /**
     * Picks the AEC type configured for the speaker and sends AEC_MODE and SPEAKER_TYPE only if
     * either changed. type indexes aecModeConfig and modeConfig, so it must be EARPHONE or
     * LOUDSPEAKER. NS, VAD and NLP modes are refreshed only when switching to full AEC. Returns
     * the active type, e.g. AECM for the loudspeaker on a listed model.
     */
    public synchronized int changeSpeakerType(int type) {
        resetParamsFlag();
        boolean dataChangedNew = false;
        int aecMode = aecModeConfig[type];
        if (aecMode != params[AEC_MODE]) {
            params[AEC_MODE] = aecMode;
            markParamsChanged(AEC_MODE);
            dataChangedNew = true;
            if (params[AEC_MODE] == AECTYPE_WEBRTC_AEC) {
                nsMode = modeConfig[type][0];
                vadMode = modeConfig[type][1];
                nlpMode = modeConfig[type][2];
            }
        }
        if (type != params[SPEAKER_TYPE]) {
            params[SPEAKER_TYPE] = type;
            markParamsChanged(SPEAKER_TYPE);
            dataChangedNew = true;
        }
        Logger.info(TAG, "speaker type change: aecMode="
                 + params[AEC_MODE] + ",speakerType=" + params[SPEAKER_TYPE]);
        if (dataChangedNew) {
            notifyAudioParamsChanged();
        }
        return params[AEC_MODE];
    }

    /**
     * Sends only when the route differs from the stored one.
     */
    public synchronized void changeAudioOutRoute(int type) {
        resetParamsFlag();
        if (type != params[AUDIO_OUT_ROUTE]) {
            params[AUDIO_OUT_ROUTE] = type;
            markParamsChanged(AUDIO_OUT_ROUTE);

            notifyAudioParamsChanged();
        }
    }

    public int getAudioOutRoute() {
        return params[AUDIO_OUT_ROUTE];
    }

    /**
     * Any value other than the two AEC types becomes AEC for the earphone and AECM for the
     * loudspeaker. If the speaker being configured is the current one, changeSpeakerType applies
     * it at once.
     */
    public synchronized void setAecModeConfig(int type, int aecMode) {
        if (!(aecMode == AECTYPE_WEBRTC_AEC || aecMode == AECTYPE_WEBRTC_AECM)) {
            Logger.info(
                TAG,
                "invalid aecMode value, now set to default: earphone = AEC, loudspeaker = AECM");
            if (type == EARPHONE) {
                aecMode = AECTYPE_WEBRTC_AEC;
            } else {
                aecMode = AECTYPE_WEBRTC_AECM;
            }
        }
        Logger.info(TAG, "setAecModeConfig speakerType="
                + type + ",aecMode=" + aecMode);
        aecModeConfig[type] = aecMode;
        if (type == params[SPEAKER_TYPE]) {
            changeSpeakerType(params[SPEAKER_TYPE]);
        }
    }

    /**
     * Applies a low-delay value in 1..100 ms after undoing any previous one, then recomputes
     * SYS_DELAY from normalizedInitAecDelay. For example, normalized 200 with new value 60 gives
     * 140. A value of 170 gives 30, below 50, so the low delay is cleared and SYS_DELAY returns to
     * 200. Only SYS_DELAY is marked; the caller sends it.
     */
    private synchronized void updateAudioTrackLowDelay(int newValue, boolean isModelRelated) {
        if (!isModelRelated && mLowDelayIsModelRelated) {
            return;
        }
        Logger.trace(TAG, "[AEC]Get AUDIOTRACK_LOWDELAY_IN_MS parameter from server:"
                + newValue
                + " while previous value is " + params[AUDIOTRACK_LOWDELAY_IN_MS]);
        if (params[AUDIOTRACK_LOWDELAY_IN_MS] > 0) {
            // Restores the normalized delay first so the new low delay is subtracted from the
            // original value, not stacked on the old result.
            clearLowDelaySetting(); // clear the previous low delay setting
        }
        if (newValue > 0 && newValue <= 100) {
            params[AUDIOTRACK_LOWDELAY_IN_MS] = newValue;
            if (normalizedInitAecDelay > 0) {
                params[SYS_DELAY] = normalizedInitAecDelay - params[AUDIOTRACK_LOWDELAY_IN_MS];
                if (params[SYS_DELAY] < 50) {
                    clearLowDelaySetting();
                    Logger.error(TAG, "[AEC]java: with the lowdelay setting, params[SYS_DELAY] is out of range (<50ms), so set params[AUDIOTRACK_LOWDELAY_IN_MS] = 0");
                }
                Logger.trace(TAG, "[AEC]java: real delay is " + params[SYS_DELAY] + " with params[AUDIOTRACK_LOWDELAY_IN_MS] = " + params[AUDIOTRACK_LOWDELAY_IN_MS]);
            }
        } else {
            Logger.error(TAG, "[AEC]java: AUDIOTRACK_LOWDELAY_IN_MS is out of range, reset to 0");
        }
        markParamsChanged(SYS_DELAY);
        mLowDelayIsModelRelated = isModelRelated;
    }

    /**
     * Applies the block count under the same precedence as updateAudioTrackLowDelay; the caller
     * sends it.
     */
    private synchronized void updatePlayBlockNum(int newValue, boolean isModelRelated) {
        if (!isModelRelated && mPlayBlockIsModelRelated) {
            return;
        }
        params[ADM_PLAY_BLOCK_NUM] = newValue;
        markParamsChanged(ADM_PLAY_BLOCK_NUM);
        mPlayBlockIsModelRelated = isModelRelated;
    }

    /**
     * Returns -1 for an index outside the array, the same value as a slot that holds -1.
     */
    public synchronized int getParamsFromIndex(int index) {
        if (index < 0 || index >= NUM_OF_PARAMS || index >= params.length)
            return -1;
        else {
            return params[index];
        }
    }


    /**
     * The entry point for server values; every path ends in a notify, even when no slot was
     * marked. A server SYS_DELAY is ignored in OpenSL mode or when a positive local delay exists.
     * For example, server 180 with no stored delay and low delay 40 sets SYS_DELAY to 140.
     */
    public synchronized void setParamsFromIndex(int index, int newValue) {
        resetParamsFlag();
        switch (index) {
            case SYS_DELAY:
                Logger.info(TAG, "[AEC]Get delay parameter from server:"
                        + newValue);

                if (params[SET_OPENSL_ENABLE] > 0) {
                    Logger.info(TAG, "[AEC]Skip server congif since now is OPENSL mode");
                }  else if (params[SYS_DELAY] <= 0) {
                    params[SYS_DELAY] = newValue;
                    Logger.trace(TAG, "[AEC]Use delay value from server since no local stored info:"
                            + params[SYS_DELAY] + " i_stored_sys_delay= " + i_stored_sys_delay);
                    normalizedInitAecDelay = params[SYS_DELAY];
                    if ((params[AUDIOTRACK_LOWDELAY_IN_MS] > 0) && (params[AUDIOTRACK_LOWDELAY_IN_MS] <= 100)) {
                        params[SYS_DELAY] = normalizedInitAecDelay - params[AUDIOTRACK_LOWDELAY_IN_MS];
                        if (params[SYS_DELAY] < 50) {
                            clearLowDelaySetting();
                            Logger.error(TAG, "[AEC]java: with the lowdelay setting, params[SYS_DELAY] is out of range (<50ms), so set params[AUDIOTRACK_LOWDELAY_IN_MS] = 0");
                        }
                        Logger.trace(TAG, "[AEC]java: real delay is " + params[SYS_DELAY] + " with params[AUDIOTRACK_LOWDELAY_IN_MS] = " + params[AUDIOTRACK_LOWDELAY_IN_MS]);
                    }
                    markParamsChanged(SYS_DELAY);
                }
                break;

            case FAR_VOLUME_GAIN:
                Logger.info(TAG, "[AGC]Get farVolumeGain parameter from server:"
                        + newValue);
                // Out-of-range gains are dropped silently, and the slot keeps its value.
                if (newValue >= 16 && newValue <= 192) {
                    params[FAR_VOLUME_GAIN] = newValue;
                    markParamsChanged(FAR_VOLUME_GAIN);
                    Logger.info(TAG, "[AGC]Use farVolumeGain value from server:" + params[FAR_VOLUME_GAIN]);
                }
                break;

            case ADM_PLAY_BLOCK_NUM:
                updatePlayBlockNum(newValue, true);
                break;

            // the value of AUDIOTRACK_LOWDELAY_IN_MS is model-related
            case AUDIOTRACK_LOWDELAY_IN_MS:
                Logger.trace(TAG, "[AEC]Get AUDIOTRACK_LOWDELAY_IN_MS parameter from server:"
                        + newValue
                        + " while previous value is " + params[AUDIOTRACK_LOWDELAY_IN_MS]);
                updateAudioTrackLowDelay(newValue, true);
                break;
            case AUDIOTRACK_LOWDELAY_IN_MS_QCOM:
                // Chip-specific ids apply only on matching hardware and never override a value
                // that arrived through the generic id.
                if(Build.HARDWARE.toLowerCase().contains("qcom")) {
                    updateAudioTrackLowDelay(newValue, false);
                }
                break;
            case AUDIOTRACK_LOWDELAY_IN_MS_MTK:
                if(Build.HARDWARE.toLowerCase().contains("mt")) {
                    updateAudioTrackLowDelay(newValue, false);
                }    
                break;
            case ADM_PLAY_BLOCK_NUM_QCOM:
            	if(Build.HARDWARE.toLowerCase().contains("qcom")) {
                    updatePlayBlockNum(newValue, false);
                }
            	break;
    		case ADM_PLAY_BLOCK_NUM_MTK:
                if(Build.HARDWARE.toLowerCase().contains("mt")) {
                    updatePlayBlockNum(newValue, false);
                }
        	    break;

            default:
                // Any other in-range index is written directly, which makes every slot reachable
                // from the server.
                if (index < 0 || index >= params.length) {
                    Logger.error(TAG, "[Params]Ignore out of range index: " + index);
                    break;
                }
                params[index] = newValue;
                markParamsChanged(index);
                Logger.info(TAG, "[Params]Use index: " + index
                        + " value from server:" + params[index]);
                break;
        }
        notifyAudioParamsChanged();
    }

    /**
     * It should be static because not all the api acts on the AudioParams
     */
    public static int getIntParamFromJava(int index, int param) {
        // Static because native code queries it by id, but it dereferences the statistics object
        // and the instance, so init must have run. Jitter and track statistics are reported and
        // then reset, so each query covers the interval since the last one.
        int retParam = param;
        switch (index) {
        case CGET_PLAY_BUFFER_JITTER:
            retParam = mAudioStatisticsInstance.playJitter.report();
            mAudioStatisticsInstance.playJitter.reset();
            break;
        case CGET_AUDIO_TRACK_STATIC: {
            if (mAudioStatisticsInstance.trackStat.underruns > 65535) // 0xffff
                mAudioStatisticsInstance.trackStat.underruns = 65535;

            if (mAudioStatisticsInstance.trackStat.overruns > 65535) // 0xffff
                mAudioStatisticsInstance.trackStat.overruns = 65535;

            // Packs overruns into the high 16 bits and underruns into the low 16 bits, each capped
            // at 65535. For example, overruns 3 and underruns 70000 give (3 << 16) + 65535 =
            // 262143.
            retParam = (mAudioStatisticsInstance.trackStat.overruns << 16)
                + mAudioStatisticsInstance.trackStat.underruns;
            Logger.trace("AudioStatistics", "AudioTrackBufferStatic left0:"
                      + mAudioStatisticsInstance.trackStat.underruns + ",left20:"
                      + mAudioStatisticsInstance.trackStat.overruns);
             mAudioStatisticsInstance.trackStat.reset();
            break;
        }
        case CGET_RECORD_BUFFER_JITTER:
            retParam = mAudioStatisticsInstance.recordJitter.report();
            mAudioStatisticsInstance.recordJitter.reset();
            break;
        case CGET_AUDIOTRACK_LOWDELAY_IN_MS:
            retParam = instance.params[AUDIOTRACK_LOWDELAY_IN_MS];
            break;

        case CSET_HEAT_STAT_RELIC_HEAT_0:
            retParam = instance.cpuHeatStatTable[0];
            break;
        case CSET_HEAT_STAT_RELIC_HEAT_1:
            retParam = instance.cpuHeatStatTable[1];
            break;
        case CSET_HEAT_STAT_RELIC_HEAT_2:
            retParam = instance.cpuHeatStatTable[2];
            break;
        default:
            break;
        }
        return retParam;
    }

    /**
     * Handles integer commands from native code. The heat ids store the value if the instance
     * exists and return it, or 0 if it does not. The OpenSL ids reach the render and capture
     * managers. Unknown ids and CSET_PREPARE_FOR_PLAY return -1.
     */
    public static int setIntParamToJava(int index, int param) {

        Logger.trace(TAG, "setIntParamToJava(" + index + ", " + param + ")");
        int retParam = -1;
        AudioDeviceManager audioDeviceManager = AudioDeviceManager.getInstance();
        AudioPlayConfig playConfig = audioDeviceManager != null ? audioDeviceManager.getRenderManager() : null;
        switch (index) {
            case CSET_HEAT_STAT_RELIC_HEAT_0:
                retParam = 0;
                if (instance != null) {
                    instance.cpuHeatStatTable[0] = param;
                    retParam = instance.cpuHeatStatTable[0];
                }
                // The log splits the heat value into its high and low 16-bit halves.
                Logger.trace(TAG, "CSET_HEAT_STAT_RELIC: Heat 0: " + (param >>> 16) + "/" + (param & 0xffff));
                break;
            case CSET_HEAT_STAT_RELIC_HEAT_1:
                retParam = 0;
                if (instance != null) {
                    instance.cpuHeatStatTable[1] = param;
                    retParam = instance.cpuHeatStatTable[1];
                }
                Logger.trace(TAG, "CSET_HEAT_STAT_RELIC: Heat 1: " + (param >>> 16) + "/" + (param & 0xffff));
                break;
            case CSET_HEAT_STAT_RELIC_HEAT_2:
                retParam = 0;
                if (instance != null) {
                    instance.cpuHeatStatTable[2] = param;
                    retParam = instance.cpuHeatStatTable[2];
                }
                Logger.trace(TAG, "CSET_HEAT_STAT_RELIC: Heat 2: " + (param >>> 16) + "/" + (param & 0xffff));
                break;

            case CSET_OPENSL_PLAY_STREAM_TYPE:
                if (audioDeviceManager != null && playConfig != null) {
                    // The stream type is recorded even when OpenSL play is off; it is applied,
                    // together with the OpenSL sample rate, only when OpenSL play is on.
                    playConfig.pendingCount = param;

                    Logger.trace(AudioPlayConfig.TAG, "Using OpenSL play, change speaker type");
                    // Set sample rate
                    AudioParams audioparams = AudioParams.inst();
                    if (audioparams != null && audioparams.isUsingOpenslPlay()) {
                        playConfig.setPlayStreamType(playConfig.pendingCount);
                        playConfig.setPlaySampleRate(audioparams.getOpenslPlaySampleRate());
                    }

                    retParam = playConfig.pendingCount;
                } else {
                    retParam = -1;
                }
                break;

            case CSET_OPENSL_PLAYING: {
                retParam = param;
                Logger.trace("media-audio", "CSET Opensl Playing :" + param);
                if (audioDeviceManager != null) {
                    if (AudioDeviceManager.getRenderManager() != null) {
                        AudioDeviceManager.getRenderManager().setLooping(param > 0);
                    }

                    // Only a start (param > 0) asks the capture manager to reset; a stop only
                    // turns looping off.
                    if (param > 0 && AudioDeviceManager.getCaptureManager() != null) {
                        AudioDeviceManager.getCaptureManager().markForReset();
                    }
                }
                break;
            }

            case CSET_PREPARE_FOR_PLAY:
                retParam = -1;
                Logger.trace("media-audio", "CSET_PREPARE_FOR_PLAY");
                break;

            default:
                retParam = -1;
                break;
        }
        return retParam;
    }

    public int getAudioEnableTrafficShaperFromJava() {
        return 0;
    }

    /**
     * Returns 1 when the native initial delay equals params[SYS_DELAY], otherwise -1.
     */
    public int checkAudioParamsAecDelay()
    {
        int delay = fetchAecInitDelay();
        Logger.trace(TAG, "fetchAecInitDelay = " + delay + " and params[SYS_DELAY] = " + params[SYS_DELAY]);
        if(delay == params[SYS_DELAY])
            return 1;
        else
            return -1;
    }

    /**
     * Undoes a low-delay value of 1..100. SYS_DELAY returns to normalizedInitAecDelay when that is
     * positive, or to -1 otherwise. In all cases the low delay ends at 0. It marks nothing itself;
     * callers do that.
     */
    public void clearLowDelaySetting() {
        if ((params[AUDIOTRACK_LOWDELAY_IN_MS] > 0) && (params[AUDIOTRACK_LOWDELAY_IN_MS] <= 100)) {
            if (normalizedInitAecDelay > 0) {
                params[SYS_DELAY] = normalizedInitAecDelay;
                Logger.trace(TAG, "restore params[SYS_DELAY] = " + params[SYS_DELAY]);
                params[AUDIOTRACK_LOWDELAY_IN_MS] = 0;
            } else {
                params[SYS_DELAY] = -1;
                Logger.trace(TAG, "restore params[SYS_DELAY] = " + params[SYS_DELAY]);
                params[AUDIOTRACK_LOWDELAY_IN_MS] = 0;
            }
        } else {
            Logger.error(TAG, "[AEC]java: AUDIOTRACK_LOWDELAY_IN_MS is out of range, reset to 0");
            params[AUDIOTRACK_LOWDELAY_IN_MS] = 0;
        }
    }

    /**
     * Delegates to setParamsFromIndex, so a valid status is sent at once.
     */
    public void setHeadsetStatus(int status) {
        if (status >= -1 && status <= 2)
            setParamsFromIndex(HEADSET_STATUS, status);
    }

    /**
     * Packs the sample rate into bits 0..15 and the channel count into bits 16..19, so only the
     * low 16 bits of the rate survive. For example, 48000 Hz stereo gives (2 << 16) | 48000 =
     * 179072.
     */
    public void setPlaySampleRateAndChannelCount(int playsr, int pcount) {
        int param = 0;
        param = param & 0xffff;
        param = param | (playsr & 0xffff);
        param = param | ((pcount & 0xf) << 16);

        setParamsFromIndex(PLAY_PARAMS, param);
    }

    private void loadComfortNoiseDB() {
        // A plain copy from SdkEnvironment.CONFIG with no range check; loadParams has already
        // marked this slot for sending.
        params[COMFORT_NOISE_DB] = SdkEnvironment.CONFIG.comfortNoiseDb;
    }

    /**
     * ORs the new flags into the current slot value, so this call only adds bits.
     */
    public void writeAudioDeviceCommand(int cmds) {
        setParamsFromIndex(AUDIO_DEVICE_COMMAND, cmds | params[AUDIO_DEVICE_COMMAND]);
    }

    /**
     * Same packing as setPlaySampleRateAndChannelCount: the rate in the low 16 bits and the
     * channel count in bits 16..19.
     */
    public void setRecordSampleRateAndChannelCount(int sr, int channelcount) {
        int param = 0;
        param = param & 0xffff;
        param = param | (sr & 0xffff);
        param = param | ((channelcount & 0xf) << 16);

        setParamsFromIndex(RECORD_PARAMS, param);
    }

    public void setKaraokeEqualizerPreset(int preset) {
        setParamsFromIndex(EQUALIZER_PRESET, preset);
    }

    public int getKaraokeEqualizerPreset() {
        int ret = getParamsFromIndex(EQUALIZER_PRESET);
        return ret;
    }

    /**
     * Writes and sends even when the value is unchanged.
     */
    public synchronized void setAudioCpuHeatIncConfig(int config) {
        int paramIndex = AUDIO_CPU_HEAT_INC_CONFIG;
        params[paramIndex] = config;
        markParamsChanged(paramIndex);
        Logger.info(TAG, "[Params]Use index: " + paramIndex + " value :" + params[paramIndex]);
        notifyAudioParamsChanged();
    }

    public synchronized void setAudioCpuHeatDecConfig(int config) {
        int paramIndex = AUDIO_CPU_HEAT_DEC_CONFIG;
        params[paramIndex] = config;
        markParamsChanged(paramIndex);
        Logger.info(TAG, "[Params]Use index: " + paramIndex + " value :" + params[paramIndex]);
        notifyAudioParamsChanged();
    }

    /**
     * The native side of the exchange. setAudioParams is called here only through
     * notifyAudioParamsChanged, and getAudioParams only from storeAudioParams.
     */
    private native void getAudioParams();

    private native void setAudioParams();

    private native int fetchAecInitDelay();

    private native void enableLowVoiceSuppression();

    private native void disableLowVoiceSuppression();
}
