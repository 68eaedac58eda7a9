/*
 * Turns a stream of trips into one spreadsheet and writes it to a content URI, either as CSV text
 * or as an Excel workbook. export asks the repository for each trip's vehicle and builds one list
 * of labelled cells per trip through the TripRow factories. When every list is gathered,
 * exportByFormat picks the CSV or Excel builder from the format field. Both builders hand a
 * ContentWriter to writeContent, which opens the URI through the content resolver, streams the
 * content and closes the stream. Column headers come from the first trip's labels, so every trip
 * must yield its cells in the same order.
 */
package com.belvarix.pelnotro.managers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import vehicles.VehicleRepository;

import com.dorronex.android.R;
import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.models.Vehicle;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import rx.Observable;

public class TripExporter {
    private final Context context;
    private final VehicleRepository tripSource;
    /**
     * One formatter serves every date cell, using the device locale and minute precision, so
     * seconds are dropped: a start at 09:30:59 is written with 09:30 after the date.
     */
    private final DateFormat timeFormat;
    /**
     * Starts as CSV and is read only inside exportByFormat, once all trips have been collected, so
     * a setFormat call made before the trip stream completes changes the output of an export
     * already under way.
     */
    private Format format = Format.CSV;

    public TripExporter(Context context, VehicleRepository tripSource) {
        this.context = context;
        this.tripSource = tripSource;
        this.timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }

    /**
     * Returns null only if format matches neither case; otherwise returns outputUri, and a failed
     * write throws.
     */
    private Uri exportByFormat(List<List<TripRow>> rows, Uri outputUri) {
        switch (format) {
            case CSV:
                return exportCsv(rows, outputUri);
            case EXCEL:
                return exportExcel(rows, outputUri);
        }

        return null;
    }

    /**
     * Headers come from the first trip's labels; an empty trip list yields no header cells.
     */
    private Uri exportCsv(List<List<TripRow>> rows, Uri outputUri) {
        List<String> headers = new ArrayList<>();
        // Falls back to an empty list so an export with no trips still gets a header line, which
        // is then an empty string.
        for (TripRow row : rows.isEmpty() ? new ArrayList<TripRow>() : rows.get(0)) {
            headers.add(row.label);
        }
        String headersLine = TextUtils.join(",", headers);

        // Sized for one line per trip plus the header line.
        List<String> csvRows = new ArrayList<>(rows.size() + 1);
        csvRows.add(headersLine);

        for (List<TripRow> rowList : rows) {
            List<String> row = new ArrayList<>(rowList.size());

            for (TripRow tripRow : rowList) {
                // Each value is wrapped in double quotes with inner quotes doubled, so commas and
                // line breaks stay inside one field: say "x" becomes "say ""x""".
                String escapedValue = "\"" + tripRow.value.replaceAll("\"", "\"\"") + "\"";
                row.add(escapedValue);
            }

            csvRows.add(TextUtils.join(",", row));
        }

        // Lines are joined with a bare newline and no trailing newline, so two trips give three
        // lines.
        String content = TextUtils.join("\n", csvRows);


        return writeContent(new CsvWriter(content), outputUri);
    }

    private Uri exportExcel(List<List<TripRow>> rows, Uri outputUri) {
        HSSFWorkbook workbook = new HSSFWorkbook();
        // The whole sheet is built in memory and is only streamed out once writeContent runs.
        Sheet sheet = workbook.createSheet("Exported trips");

        CellStyle headerStyle = workbook.createCellStyle();
        headerStyle.setAlignment((short) 2);
        Font headerFont = workbook.createFont();
        headerFont.setBoldweight((short) 700);
        headerStyle.setFont(headerFont);

        // Row index shared by the header and the data rows: the header takes row 0, and trip n,
        // counting from 0, lands on row n + 1.
        int rowId = 0;

        Row headerRow = sheet.createRow(rowId);
        // Same empty-list fallback as the CSV path, which leaves row 0 with no cells.
        List<TripRow> headers = rows.isEmpty() ? new ArrayList<TripRow>() : rows.get(0);
        for (int i = 0; i < headers.size(); ++i) {
            TripRow row = headers.get(i);
            Cell cell = headerRow.createCell(i);
            cell.setCellStyle(headerStyle);
            cell.setCellValue(row.label);
            // Widths are in 1/256ths of a character, so 7000 gives each header column roughly 27
            // characters.
            sheet.setColumnWidth(i, 7000);
        }
        rowId++;

        for (List<TripRow> rowList : rows) {
            Row excelRow = sheet.createRow(rowId);

            for (int i = 0; i < rowList.size(); ++i) {
                TripRow tripRow = rowList.get(i);
                Cell cell = excelRow.createCell(i);

                // Cells typed "Number" are stored as numbers so the sheet can calculate with them;
                // for the distance this is the unrounded value divided by 1000, while the CSV only
                // sees the one-decimal text.
                if ("Number".equals(tripRow.type)) {
                    cell.setCellValue(tripRow.numericValue);
                } else {
                    cell.setCellValue(tripRow.value);
                }
            }
            rowId++;
        }

        return writeContent(new ExcelWriter(workbook), outputUri);
    }

    /**
     * The order of these ten cells is the column order in both formats, and the first trip's
     * labels become the headers.
     */
    private List<TripRow> buildTripRow(Trip trip, Vehicle vehicle) {
        List<TripRow> rows = new ArrayList<>();
        rows.add(TripRow.tripStartRow(context, timeFormat, trip.getTimestampStart()));
        rows.add(TripRow.tripEndRow(context, timeFormat, trip.getTimestampEnd()));
        rows.add(TripRow.purposeRow(context, trip.getReason()));
        rows.add(TripRow.purposeTypeRow(context, trip.isPersonal()));
        rows.add(TripRow.odometerStartRow(context, trip.getOdometerStart()));
        rows.add(TripRow.odometerEndRow(context, trip.getOdometerEnd()));
        rows.add(TripRow.distanceRow(context, trip.getDistance()));
        rows.add(TripRow.addressStartRow(context, trip.getAddressStart()));
        rows.add(TripRow.addressEndRow(context, trip.getAddressEnd()));
        rows.add(TripRow.vehicleRow(context, vehicle));
        return rows;
    }

    private Observable<List<TripRow>> loadTripRows(final Trip trip) {
        // take(1) keeps only the first vehicle emission, so each trip yields one row list; a
        // vehicle stream that completes empty drops that trip from the export, and one that never
        // emits holds up the whole export.
        return tripSource.getVehicle(trip).take(1)
                .map(vehicle -> buildTripRows(trip, vehicle));
    }

    /**
     * IO errors are logged and rethrown unchecked; the stream is closed in finally even if writing failed.
     */
    private Uri writeContent(ContentWriter writer, Uri outputUri) {
        // Declared outside the try so the finally block can close whatever was opened.
        OutputStream outputStream = null;

        try {
            outputStream = context.getContentResolver().openOutputStream(outputUri);
            writer.writeTo(outputStream);
        } catch (IOException e) {
            logging.Logger.d(e);
            throw new RuntimeException(e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    // A failed close is only logged, so a write that succeeded still returns the
                    // URI.
                    logging.Logger.d(e);
                }
            }
        }

        return outputUri;
    }

    /**
     * Collects every trip's rows into one list before writing, so nothing is written until the
     * trips stream completes. The trips are formatted one at a time (their one date format), in their order.
     */
    public Observable<Uri> export(Observable<Trip> trips, final Uri outputUri) {
        // toList emits once the trips complete, even when there were none, so an empty stream
        // still writes a file holding only the header; take(1) then ends the result after that
        // single URI.
        return trips
                .concatMap(this::loadTripRows).toList()
                .map(rows -> exportRows(outputUri, rows))
                .take(1);
    }

    private List<TripRow> buildTripRows(final Trip trip, Vehicle vehicle) {
        List<TripRow> rows = buildTripRow(trip, vehicle);
        return rows;
    }

    private Uri exportRows(Uri exportUri, List allTrips) {
        return exportByFormat(allTrips, exportUri);
    }

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public enum Format {
        EXCEL,
        CSV
    }

    /**
     * One labelled cell. label is the localized column header, value is the text used in the CSV
     * and in non-numeric Excel cells, and type is either "String" or "Number"; numericValue is
     * read only for "Number".
     */
    private static class TripRow {
        public final String label;
        public final String value;
        public final String type;
        public final double numericValue;

        private TripRow(String label, String value, String type) {
            // Text cells get 0 as their numeric value, which neither writer reads.
            this(label, value, type, 0);
        }

        private TripRow(String label, String value, String type, double numericValue) {
            this.label = label;
            this.value = value;
            this.type = type;
            this.numericValue = numericValue;
        }

        public static TripRow addressEndRow(Context context, String value) {
            String label = context.getString(R.string.trip_export_row_address_end);
            // A missing address becomes an empty string, so the CSV quoting, which calls
            // replaceAll on the value, gets text.
            if (value == null) value = "";
            return new TripRow(label, value, "String");
        }

        public static TripRow addressStartRow(Context context, String value) {
            String label = context.getString(R.string.trip_export_row_address_start);
            if (value == null) value = "";

            return new TripRow(label, value, "String");
        }

        public static TripRow distanceRow(Context context, float value) {
            String label = context.getString(R.string.trip_export_row_distance);

            // Divides by 1000, then formats with one decimal in the device locale: 12345 becomes
            // about 12.345, shown as 12.3 (or 12,3 where the locale uses a decimal comma), while
            // 12.345 is kept as the numeric value.
            value = value / 1000;
            String strValue = String.format(Locale.getDefault(), "%.1f", value);

            return new TripRow(label, strValue, "Number", value);
        }

        public static TripRow odometerEndRow(Context context, int value) {
            String label = context.getString(R.string.trip_export_row_odometer_end);
            // Integer text for the CSV, with the same number kept for Excel.
            String strValue = Integer.toString(value);
            return new TripRow(label, strValue, "Number", value);
        }

        public static TripRow odometerStartRow(Context context, int value) {
            String label = context.getString(R.string.trip_export_row_odometer_start);
            String strValue = Integer.toString(value);
            return new TripRow(label, strValue, "Number", value);
        }

        public static TripRow purposeRow(Context context, String reason) {
            String label = context.getString(R.string.trip_export_row_purpose);
            return new TripRow(label, reason, "String");
        }

        public static TripRow purposeTypeRow(Context context, Boolean isPersonal) {
            String label = context.getString(R.string.trip_export_row_purpose_type);

            // The flag chooses between two localized strings: true gives the personal text and
            // false the business text.
            int strId = isPersonal ? R.string.trip_personal : R.string.trip_business;
            String value = context.getString(strId);

            return new TripRow(label, value, "String");
        }

        public static TripRow tripEndRow(Context context, DateFormat timeFormat, Date timestampEnd) {
            String label = context.getString(R.string.trip_manage_trip_end);
            String value = timeFormat.format(timestampEnd);

            return new TripRow(label, value, "String");
        }

        public static TripRow tripStartRow(Context context, DateFormat timeFormat, Date timestampStart) {
            String label = context.getString(R.string.trip_manage_trip_start);
            String value = timeFormat.format(timestampStart);

            return new TripRow(label, value, "String");
        }

        public static TripRow vehicleRow(Context context, Vehicle vehicle) {
            String label = context.getString(R.string.trip_export_row_vehicle);
            String value = "";

            // Without a vehicle the cell stays empty; otherwise it reads the name followed by the
            // plate in brackets, such as "Van (AB-123)".
            if (vehicle != null) {
                value = String.format("%s (%s)",
                        vehicle.getName(),
                        vehicle.getLicensePlate());
            }

            return new TripRow(label, value, "String");
        }
    }

    /**
     * Lets writeContent open and close the stream in one place for either format, while each
     * implementation only writes to the stream it is given.
     */
    interface ContentWriter {
        void writeTo(OutputStream stream) throws IOException;
    }

    private class CsvWriter implements ContentWriter {
        private String text;

        CsvWriter(String text) {
            this.text = text;
        }

        private String byteOrderMark() throws UnsupportedEncodingException {
            byte[] bom = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
            // The three bytes are decoded as UTF-8, then written ahead of the text through the
            // same UTF-8 writer, so those bytes reach the stream unchanged before the content.
            return new String(bom, "UTF-8");
        }

        @Override
        public void writeTo(OutputStream stream) throws IOException {
            OutputStreamWriter writer = new OutputStreamWriter(stream, "UTF-8");
            writer.write(byteOrderMark());
            writer.write(text);
            writer.flush();
            // Closing the writer also closes the stream it wraps, after flush has pushed out any
            // buffered characters.
            writer.close();
        }
    }

    private class ExcelWriter implements ContentWriter {
        private HSSFWorkbook workbook;

        ExcelWriter(HSSFWorkbook workbook) {
            this.workbook = workbook;
        }

        @Override
        public void writeTo(OutputStream stream) throws IOException {
            // The in-memory workbook is serialized to the stream in a single call.
            workbook.write(stream);
        }
    }
}
