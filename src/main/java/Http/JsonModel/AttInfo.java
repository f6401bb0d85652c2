/*
 * Groups an attendance summary: a list of AttArea rows, one AttTimeCount and a list of AttRoom
 * rows, filled by Gson from the keys Adc, attcount and Alp.
 */
package Http.JsonModel;

import java.util.List;

public class AttInfo {

    private List<AttArea> Adc;

    private AttTimeCount attcount;

    private List<AttRoom> Alp;


    public AttTimeCount getAttcount() {
        return attcount;
    }

    public void setAttcount(AttTimeCount attcount) {
        this.attcount = attcount;
    }

    public List<AttArea> getAdc() {
        return Adc;
    }

    public void setAdc(List<AttArea> adc) {
        Adc = adc;
    }

    public List<AttRoom> getAlp() {
        return Alp;
    }

    public void setAlp(List<AttRoom> alp) {
        Alp = alp;
    }
}
