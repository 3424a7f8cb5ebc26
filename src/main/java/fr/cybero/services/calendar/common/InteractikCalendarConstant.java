package fr.cybero.services.calendar.common;

/**
 * Constantes calendrier.
 *
 */
public final class InteractikCalendarConstant {

    /** Département. */
    public static final String DEPARTEMENT_PROPERTY = "ttctik:departement";
    /** Ville. */
    public static final String VILLE_PROPERTY = "ttctik:ville";
    /** Date de début d'inscription. */
    public static final String DATE_DEBUT_INSCRIPTION_PROPERTY = "ttctik:datedebutinscription";
    /** Date de fin d'inscription. */
    public static final String DATE_FIN_INSCRIPTION_PROPERTY = "ttctik:datefininscription";
    /** Url d'inscription. */
    public static final String URL_INSCRIPTION_PROPERTY = "ttctik:urlInscription";
    /** Imported. */
    public static final String IMPORTED_PROPERTY = "ttctik:imported";

    /** Recherche. */
    public static final String SEARCH = "ttctik:search";
    /** Lieu. */
    public static final String LOCATION = "vevent:location";

    /** Agenda Interactik. */
    public static final String AGENDA_INTERACTIK = "AgendaInteractik";

    /** ID listing Coopérative. */
    public static final String COOPERATIVE_VOCABULARY = "cooperative";
    /** Coopérative 22. */
    public static final String COOPERATIVE_22 = "cooperative22";
    /** Coopérative 29. */
    public static final String COOPERATIVE_29 = "cooperative29";
    /** Coopérative 35. */
    public static final String COOPERATIVE_35 = "cooperative35";
    /** Coopérative 56. */
    public static final String COOPERATIVE_56 = "cooperative56";
    /** Coopérative académie. */
    public static final String COOPERATIVE_ACADEMIE = "cooperativeAcademie";
    /** ID coopérative Interactik. */
    public static final String INTERACTIK = "interactik";
    /** Coopérative Interactik 22. */
    public static final String COOP_22 = "coopCA";
    /** Coopérative Interactik 29. */
    public static final String COOP_29 = "coopFI";
    /** Coopérative Interactik 35. */
    public static final String COOP_35 = "coopIV";
    /** Coopérative Interactik 56. */
    public static final String COOP_56 = "coopMO";
    /** Coopérative Interactik académie. */
    public static final String COOP_ACADEMIE = "coopAcademie";
    /** Coopérative Interactik. */
    public static final String IS_INTERACTIK = "isInteractik";

    /** Code département académique. */
    public static final String CODE_DEPARTEMENT_ACADEMIE = "aca";

    /** Type de document événement Interactik. */
    public static final String DOCUMENT_TYPE_EVENT_INTERACTIK = "VEVENTInteractik";

    /** Organisateurs. */
    public static final String ORGANISATEURS_PROPERTY = "ttctik:organisateurs";
    
    /** Pôles disciplinaires. */
    public static final String POLES_DISCIPLINAIRES_PROPERTY = "ttctik:polesDisciplinaires";
    
    /** Thèmes. */
    public static final String THEMES_PROPERTY = "ttctik:themes";
    
    /** Niveaux. */
    public static final String NIVEAUX_PROPERTY = "ttctik:niveaux";
    
    /** Contenus. */
    public static final String CONTENUS_PROPERTY = "ttctik:contenus";
    
    /** Repères DNE. */
    public static final String REPERES_DNE_PROPERTY = "ttctik:reperesDne";

    /** Visuel événement. */
    public static final String VISUEL = "ttc:vignette";

}
