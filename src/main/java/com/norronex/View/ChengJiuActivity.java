package com.norronex.View;

/**
 * 我的成就: my level and medals. It is HisXunZhang opened without a friendid, which then uses my own id.
 */
public class ChengJiuActivity extends HisXunZhang {
}
