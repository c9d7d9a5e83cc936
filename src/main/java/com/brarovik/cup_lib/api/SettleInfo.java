package com.brarovik.cup_lib.api;

/**
 * Settlement result that TransInfo carries (getSettleInfo/setSettleInfo). No caller reads a
 * member of it yet.
 */
public class SettleInfo {
}
