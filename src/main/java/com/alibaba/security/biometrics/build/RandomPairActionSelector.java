/*
 * Replaces the index choice with one pair: one index from {0, 1} and one from {5, 6}. It then
 * either sorts them or reverses them, and trims the list from the front down to count. getActions
 * is inherited, so 0, 1, 5 and 6 map to BLINK, MOUTH, POS_YAW and POS_PITCH_UP.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.util.LogUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 成对随机动作选择，此实现是从第一组和第二组中各随机选择一个动作，并随机按升序或降序排列，检测时即检测第一个动作到第二个动作
 *
 */
public class RandomPairActionSelector extends RandomActionSelector {
    int[] firstChoices;
    int[] secondChoices;

    public RandomPairActionSelector() {
        AppMethodBeat.i(1928);
        firstChoices = new int[]{
                0, 1
        };
        secondChoices = new int[]{
                5, 6
        };
        AppMethodBeat.o(1928);
    }

    @Override
    public List<Integer> randomIndexes(int count) {
        AppMethodBeat.i(1929);
        List<Integer> actions = new ArrayList<>();
        Random random = new Random();

        int pre = random.nextInt(2);
        int last = random.nextInt(2);

        pre = firstChoices[pre];
        last = secondChoices[last];
        actions.add(pre);
        actions.add(last);

        pre = random.nextInt(2);
        switch (pre) {
            case 0:
                // The list is [first, second] and every first choice is below every second choice,
                // so sorting keeps the first-group action first. Reversing puts the second-group
                // action first. Each order has a half chance.
                Collections.sort(actions);
                break;
            case 1:
                Collections.reverse(actions);
                break;
        }

        // Removes from the front. For [6, 1] with count 1, it keeps [1]. A count of zero or less
        // empties the list.
        while (actions.size() > count && actions.size() > 0){
            actions.remove(0);
        }
        LogUtil.i("action list:" + actions);
        AppMethodBeat.o(1929);
        return actions;
    }
}
