package ctrip.common.crn;

/**
 * The schema handler of the CRN part, registered with CtripSchemaUtil at start.
 */
public class CommonSchemaHandler {
}
