package cn.valririo.www.app;

/**
 * The in-memory (RAM) state under its second name: every static of AppStatic read through
 * RamStatic is the same field, so a value written through one name is read through the other.
 */
public class RamStatic extends AppStatic {
}
