// Stand-in for AdMob's LoadAdError (R8 name l0.m_2), which no registry serves.
package l0;

public final class m_2 extends b_2 {
    public m_2(int code, String message) {
        super(code, message);
    }
}
