/*
 * Declares no members of its own; everything comes from BaseCommand.
 */
package com.selnera.webservice.commands;

public class MergeAccountsCommand extends BaseCommand {
}
