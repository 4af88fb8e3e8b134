/*
 * Picks count distinct random indices from 0 to 4 in random order, and getActions maps each one to
 * a DetectType. Subclasses change the choice by overriding randomIndexes, and the mapping is
 * shared.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.liveness.face.LivenessDetector;
import com.alibaba.security.biometrics.util.LogUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 默认随机促使动作选择实现，此实现方式是从所有动作中随机抽取指定数量的动作，并且没有顺序
 *
 */
public class RandomActionSelector implements ActionProvider {
    public List<Integer> randomIndexes(int count){
        AppMethodBeat.i(1930);
        List<Integer> actions = new ArrayList<>();
        Random random = new Random();
        // With max at 5, only indices 0 to 4 are drawn here. Cases 5 to 7 of indexToDetectType are
        // reached only through overriding selectors.
        int max = 5;
        boolean[] used = new boolean[max];
        for(int i=0; i<max; i++){
            int index = 0;
            // Draws again until it gets an unused index. Each pass of the outer loop marks one
            // index, so an unused one always remains while the loop runs.
            do {
                index = random.nextInt(max);
            }
            while (used[index]);
            used[index] = true;
            // Stops once count indices have been added. A count of 2 might give [3, 0]. A count
            // above 5 gives all five. A negative count never equals the size, so it also gives all
            // five, while zero gives an empty list.
            if(actions.size() == count){
                break;
            }
            actions.add(index);
        }

        LogUtil.i("action list:" + actions);
        AppMethodBeat.o(1930);
        return actions;
    }

    @Override
    public List<LivenessDetector.DetectType> getActions(int count) {
        AppMethodBeat.i(1931);
        List<Integer> indexes = randomIndexes(count);

        List<LivenessDetector.DetectType> actions = new CopyOnWriteArrayList<>();
        for(final int index : indexes){
            actions.add(indexToDetectType(index));
        }
        AppMethodBeat.o(1931);
        return actions;
    }

    protected LivenessDetector.DetectType indexToDetectType(int index){
        // Any index outside 0 to 7 maps to DONE.
        LivenessDetector.DetectType type = LivenessDetector.DetectType.DONE;
        switch (index) {
            case 0:
                type = LivenessDetector.DetectType.BLINK;
                break;
            case 1:
                type = LivenessDetector.DetectType.MOUTH;
                break;
            case 2:
                type = LivenessDetector.DetectType.POS_PITCH;
                break;
            case 3:
                type = LivenessDetector.DetectType.POS_YAW_LEFT;
                break;
            case 4:
                type = LivenessDetector.DetectType.POS_YAW_RIGHT;
                break;
            case 5:
                type = LivenessDetector.DetectType.POS_YAW;
                break;
            case 6:
                type = LivenessDetector.DetectType.POS_PITCH_UP;
                break;
            case 7:
                type = LivenessDetector.DetectType.POS_PITCH_DOWN;
                break;
            default:
                break;
        }
        return  type;
    }
}
