package com.cyvitia.omne.om;

/**
 * Starts a program: the OMNEVerse made from the MML_... settings (system properties), with its
 * admin and broadcast connectors and its timers, under the admin name given as the first argument.
 * It runs until the shutdown page stops it. A failure is printed and ends the process with its
 * first error code.
 */
public class OMStart
{
    public static void main(String[] args)
    {
        try
        {
            OMNEVerseGenerator.create(args[0]);
        }
        catch (OMException e)
        {
            System.err.println(e);
            System.exit(e.OMgetFirstError());
        }
    }
}
