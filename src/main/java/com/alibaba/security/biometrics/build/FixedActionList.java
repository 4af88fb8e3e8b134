/*
 * Returns actions from a fixed list, in the given order. The constructor copies the given list, so
 * later changes to the caller's list do not reach this one. getActions() returns the internal list
 * itself, while getActions(count) always builds a new list.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.liveness.face.LivenessDetector;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.LinkedList;
import java.util.List;

/**
 * 固定促使动作列表，此实现方式是根据指定的动作列表进行动作的检测
 *
 */
public class FixedActionList implements ActionProvider {
    List<LivenessDetector.DetectType> actions;
    public FixedActionList(List<LivenessDetector.DetectType> actions){
        AppMethodBeat.i(1926);
        this.actions = new LinkedList<>();
        this.actions.addAll(actions);
        AppMethodBeat.o(1926);
    }

    public List<LivenessDetector.DetectType> getActions(){
        return actions;
    }

    @Override
    public List<LivenessDetector.DetectType> getActions(int count) {
        AppMethodBeat.i(1927);
        // A count at or above the size returns a copy of every action. A smaller count takes the
        // first count actions: with [A, B, C] and 2, it returns [A, B]. A count of zero or less
        // returns an empty list.
        if(count >= actions.size()){
            List<LivenessDetector.DetectType> actions = new LinkedList<>(this.actions);
            AppMethodBeat.o(1927);
            return actions;
        }
        List<LivenessDetector.DetectType> actions = new LinkedList<>();
        for(int i=0; i<count; i++){
            actions.add(getActions().get(i));
        }
        AppMethodBeat.o(1927);
        return actions;
    }
}
