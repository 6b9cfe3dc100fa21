/*
 * Supplies fastjson TypeReference objects for lists of the app's entity and model classes. Each
 * method returns a new anonymous subclass, whose generic superclass keeps the full List<T> type at
 * runtime. A plain List.class cannot carry T because of erasure. The results are for fastjson
 * calls that accept a TypeReference, so JSON arrays are parsed into typed element objects.
 */
package com.ralvador.lottery.util;

import com.alibaba.fastjson.TypeReference;
import com.ralvador.lottery.entity.AssOrGoalEntity;
import com.ralvador.lottery.entity.EliminatedTotalEntity;
import com.ralvador.lottery.entity.MatchEntity;
import com.ralvador.lottery.model.AdModel;
import com.ralvador.lottery.model.PlayerMatchDataModel;
import com.ralvador.lottery.model.gson.LeagueModel;
import com.ralvador.lottery.model.gson.SubscriptionTabListGsonModel;

import java.util.List;

public class TypeReferences {

    /**
     * The empty braces create the anonymous subclass that captures the type argument; a new
     * instance is created on every call.
     */
    public static TypeReference<List<MatchEntity>> matchListType(){
        return new TypeReference<List<MatchEntity>>(){};
    }

    public static TypeReference<List<SubscriptionTabListGsonModel>> subscriptionTabListType(){
        return new TypeReference<List<SubscriptionTabListGsonModel>>(){};
    }

    public static TypeReference<List<EliminatedTotalEntity>> eliminatedTotalListType(){
        return new TypeReference<List<EliminatedTotalEntity>>(){};
    }

    public static TypeReference<List<AssOrGoalEntity>> assOrGoalListType(){
        return new TypeReference<List<AssOrGoalEntity>>(){};
    }

    public static TypeReference<List<LeagueModel>> leagueListType() {
        return new TypeReference<List<LeagueModel>>() {};
    }

    public static TypeReference<List<PlayerMatchDataModel>> playerMatchDataListType() {
        return new TypeReference<List<PlayerMatchDataModel>>() {};
    }

    public static TypeReference<List<AdModel>> adListType() {
        return new TypeReference<List<AdModel>>() {};
    }
}
