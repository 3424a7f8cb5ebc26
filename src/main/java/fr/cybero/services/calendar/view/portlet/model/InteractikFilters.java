/*
 * Holds one on/off flag for each of the five Interactik cooperatives: the four numbered ones and
 * the academy one. Because the bean is prototype-scoped, each lookup gives fresh flags, all false,
 * since Java defaults boolean fields to false and the constructor sets none. The flags are
 * independent: setting one clears no other, so any mix can be selected, including none or all.
 */
package fr.cybero.services.calendar.view.portlet.model;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Filtres coopératives Interactik.
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InteractikFilters {

    /** Coopérative 22. */
    private boolean cooperative22;
    /** Coopérative 29. */
    private boolean cooperative29;
    /** Coopérative 35. */
    private boolean cooperative35;
    /** Coopérative 56. */
    private boolean cooperative56;
    /** Coopérative académie. */
    private boolean cooperativeAcademie;


    /**
     * Constructor.
     */
    public InteractikFilters() {
        super();
    }


    /**
     * Each getter and setter pair follows the bean naming pattern, so isCooperative22 and
     * setCooperative22 expose a property named cooperative22. Renaming a method changes that
     * property name.
     */
    public boolean isCooperative22() {
        return this.cooperative22;
    }

    public void setCooperative22(boolean cooperative22) {
        this.cooperative22 = cooperative22;
    }

    public boolean isCooperative29() {
        return this.cooperative29;
    }

    public void setCooperative29(boolean cooperative29) {
        this.cooperative29 = cooperative29;
    }

    public boolean isCooperative35() {
        return this.cooperative35;
    }

    public void setCooperative35(boolean cooperative35) {
        this.cooperative35 = cooperative35;
    }

    public boolean isCooperative56() {
        return this.cooperative56;
    }

    public void setCooperative56(boolean cooperative56) {
        this.cooperative56 = cooperative56;
    }

    public boolean isCooperativeAcademie() {
        return this.cooperativeAcademie;
    }

    public void setCooperativeAcademie(boolean cooperativeAcademie) {
        this.cooperativeAcademie = cooperativeAcademie;
    }

}
