package com.lorsanor.mazideo.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.lorsanor.mazideo.model.vo.TrackVo;

/**
 * Skips the fields declared in the superclasses of TrackVo, so a track's JSON holds only its own
 * fields.
 */
public class SuperclassFieldExclusion implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes field) {
        // Skips only fields declared in a proper superclass of TrackVo. Fields of TrackVo, its
        // subclasses and unrelated classes are kept.
        return field.getDeclaringClass() != TrackVo.class && field.getDeclaringClass().isAssignableFrom(TrackVo.class);
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
