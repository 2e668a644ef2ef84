// Stand-in for a completed Play services Task<String>: m() gives its result.
package s1;

public final class m_2 {
    private final String result;

    public m_2(String result) {
        this.result = result;
    }

    public String m() {
        return result;
    }
}
