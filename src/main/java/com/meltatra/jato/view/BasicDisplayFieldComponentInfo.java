package com.meltatra.jato.view;

/**
 * Anchors the bundle com.meltatra.jato.view.Bundle, from which the view infos read the labels of
 * the display-field properties (visible, model reference, model field binding).
 */
public class BasicDisplayFieldComponentInfo {
}
