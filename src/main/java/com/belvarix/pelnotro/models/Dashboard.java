/*
 * Builds the client dashboard model from a DashboardResponse. The response constructor runs one
 * assign step per response part. When a part is present, its step appends a DashboardSection
 * carrying that part's sortOrder and title, and copies the part's values into the matching field.
 * Sections are appended in the constructor's call order and are not sorted here. The sortOrder
 * only travels with each section. Along the way, awards and benefits are renumbered, monthly fuel
 * readings are regrouped per year, and voucher groups are expanded to one voucher per expiration
 * date.
 */
package com.belvarix.pelnotro.models;

import com.belvarix.pelnotro.api.extra.DashboardResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("UnusedDeclaration")
public class Dashboard
{
    /**
     * Collection fields start empty, so a part missing from the response leaves an empty list. In
     * the same case fuelConsumption, tiers and totalPoints stay null.
     */
    public List<Award> awards = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();

    public List<Benefit> benefits = new ArrayList<>();
    public List<Barcode> barcodes = new ArrayList<>();
    public List<Voucher> vouchers = new ArrayList<>();

    public FuelConsumption fuelConsumption;
    public List<DashboardSection> sections = new ArrayList<>();
    public Tiers tiers;
    public TotalPoints totalPoints;

    public Dashboard()
    {
        // No op
    }

    /**
     * Requires values to be non-null whenever the awards section is present, since size() is
     * called on it.
     */
    private void assignDashboardAwards( DashboardResponse response )
    {
        DashboardResponse.Section awardSection = response.awards;
        if ( awardSection != null )
        {
            final DashboardSection section = new DashboardSection( awardSection.sortOrder, awardSection.title, DashboardSection.Type.AWARDS );
            // The ids are written into the very Award objects held by the response, and those same
            // objects are then added to awards. For example, three awards get ids 0, 1 and 2.
            List<Award> awardsFromResponse = response.awards.values;
            for ( int i = 0; i < awardsFromResponse.size(); i++ )
            {
                Award award = awardsFromResponse.get( i );
                // Each award gets its position as id.
                award.setId( i );
            }
            this.sections.add( section );
            this.awards.addAll( response.awards.values );
        }
    }

    private void assignDashboardBanners( DashboardResponse response )
    {
        DashboardResponse.Section bannerSection = response.banners;
        if ( bannerSection != null )
        {
            final DashboardSection section = new DashboardSection( bannerSection.sortOrder, bannerSection.title, DashboardSection.Type.BANNERS );
            this.sections.add( section );
            this.banners.addAll( response.banners.values );
        }
    }

    /**
     * Barcodes are copied without renumbering, unlike awards and benefits.
     */
    private void assignDashboardBarcodes( DashboardResponse response )
    {
        DashboardResponse.Section barcodeSection = response.barcodes;
        if ( barcodeSection != null )
        {
            final DashboardSection section = new DashboardSection( barcodeSection.sortOrder, barcodeSection.title, DashboardSection.Type.BARCODES );
            this.sections.add( section );
            this.barcodes.addAll( response.barcodes.values );
        }
    }

    private void assignDashboardBenefits( DashboardResponse response )
    {
        DashboardResponse.Section benefitsSection = response.benefits;
        if ( benefitsSection != null )
        {
            final DashboardSection section = new DashboardSection( benefitsSection.sortOrder, benefitsSection.title, DashboardSection.Type.BENEFITS );
            // As with awards, the Benefit objects are renumbered in place before being shared with
            // this dashboard.
            List<Benefit> benefitValues = response.benefits.values;
            for ( int i = 0; i < benefitValues.size(); i++ )
            {
                Benefit benefit = benefitValues.get( i );
                // Each benefit gets its position as id.
                benefit.setId( i );
            }
            this.sections.add( section );
            this.benefits.addAll( benefitValues );
        }
    }

    private void assignDashboardFuelConsumption( DashboardResponse response )
    {
        DashboardResponse.FuelConsumptionResponse fuelConsumptionResponse = response.fuelConsumption;
        if ( fuelConsumptionResponse != null )
        {
            final DashboardSection section = new DashboardSection( fuelConsumptionResponse.sortOrder, fuelConsumptionResponse.title, DashboardSection.Type.FUEL_CONSUMPTION );
            this.sections.add( section );

            List<DashboardResponse.ConsumptionPerMonthResponse> consumptionPerMonthsResponse = response.fuelConsumption.values;
            // Maps each year to twelve month slots. A slot stays null when no reading arrives for
            // that month.
            Map<Integer, List<Float>> yearsToMonthsFuelConsumptionMap = new HashMap<>();
            // A null values list leaves the map empty, so FuelConsumption is built with no years.
            if ( consumptionPerMonthsResponse != null )
            {
                for ( DashboardResponse.ConsumptionPerMonthResponse item : consumptionPerMonthsResponse )
                {
                    if ( !yearsToMonthsFuelConsumptionMap.containsKey( item.year ) )
                    {
                        // nCopies returns an unmodifiable list, so it is wrapped in an ArrayList
                        // to allow set() on individual months.
                        List<Float> quantities = new ArrayList<>( Collections.<Float>nCopies( 12, null ) );
                        yearsToMonthsFuelConsumptionMap.put( item.year, quantities );
                    }

                    List<Float> quantities = yearsToMonthsFuelConsumptionMap.get( item.year );
                    // Months are 1-based: month 3 fills index 2. Any month outside 1..12 fails the
                    // range check and is dropped. A second reading for the same year and month
                    // overwrites the first.
                    int fuelQuantityIndex = item.month -1;
                    if ( fuelQuantityIndex >= 0 && fuelQuantityIndex < quantities.size() )
                    {
                        quantities.set( item.month -1, item.quantity );
                    }
                }
            }

            // Years are added in HashMap iteration order, which is not defined.
            List<YearlyFuelConsumption> yearlyFuelConsumptions = new ArrayList<>();
            for ( Map.Entry<Integer, List<Float>> entry : yearsToMonthsFuelConsumptionMap.entrySet() )
            {
                YearlyFuelConsumption yearlyFuelConsumption = new YearlyFuelConsumption( entry.getKey(), entry.getValue() );
                yearlyFuelConsumption.ensureValidDataContinuity();
                yearlyFuelConsumptions.add( yearlyFuelConsumption );
            }

            FuelConsumption fuelConsumption = new FuelConsumption( yearlyFuelConsumptions, response.fuelConsumption.unit, response.fuelConsumption.discount, response.fuelConsumption.tierInfo );
            fuelConsumption.initIfNeeded();
            fuelConsumption.sort();

            this.fuelConsumption = fuelConsumption;
        }
    }

    private void assignDashboardPoints( DashboardResponse response )
    {
        DashboardResponse.TotalPointsResponse totalPointsResponse = response.points;
        if ( totalPointsResponse != null )
        {
            final DashboardSection section = new DashboardSection( totalPointsResponse.sortOrder, totalPointsResponse.title, DashboardSection.Type.POINTS );
            this.sections.add( section );
            // Copies the values into a new list, so later changes to the response's list do not
            // reach TotalPoints. Values must be non-null.
            List<ExpirablePoint> expirationPoints = new ArrayList<>( response.points.values );
            this.totalPoints = new TotalPoints( response.points.totalQuantity, response.points.imageUrl, expirationPoints );
        }
    }

    /**
     * Tiers adds no DashboardSection and stores the response's own Tiers object, not a copy.
     */
    private void assignDashboardTiers( DashboardResponse response )
    {
        Tiers tiersResponse = response.tiers;
        if ( tiersResponse != null )
        {
            this.tiers = tiersResponse;
        }
    }

    private void assignDashboardVouchers( DashboardResponse response )
    {
        DashboardResponse.Section vouchersGroupSection = response.vouchersGroup;
        if ( vouchersGroupSection != null )
        {
            final DashboardSection section = new DashboardSection( vouchersGroupSection.sortOrder, vouchersGroupSection.title, DashboardSection.Type.VOUCHERS );
            this.sections.add( section );
            List<Voucher> vouchersList = createVouchers( response );
            this.vouchers.addAll( vouchersList );
        }
    }

    private List<Voucher> createVouchers( DashboardResponse response )
    {
        List<Voucher> vouchersList = new ArrayList<>();
        // Flattens all groups into one list, keeping group order and, within a group, date order.
        for ( VouchersGroup values : response.vouchersGroup.values )
        {
            List<Voucher> vouchers = getVouchers( values );
            vouchersList.addAll( vouchers );
        }
        return vouchersList;
    }

    /**
     * Creates one Voucher per expiration date string; all of them share the group's link and image
     * URLs. A group with two dates yields two vouchers, and a group with none yields nothing.
     */
    private List<Voucher> getVouchers( VouchersGroup vouchersGroup )
    {
        List<Voucher> vouchers = new ArrayList<>();
        List<String> expirationDateStrings = vouchersGroup.getExpirationDatesString();
        for ( String expirationDate : expirationDateStrings )
        {
            vouchers.add( new Voucher( vouchersGroup.getLinkUrl(), vouchersGroup.getImageUrl(), expirationDate ) );
        }
        return vouchers;
    }

    /**
     * Compares all nine fields, tiers included.
     */
    @Override
    public boolean equals( Object o )
    {
        if ( this == o )
        {
            return true;
        }
        if ( o == null || getClass() != o.getClass() )
        {
            return false;
        }

        Dashboard dashboard = (Dashboard) o;

        if ( !Objects.equals( totalPoints, dashboard.totalPoints ) )
        {
            return false;
        }
        if ( !Objects.equals( sections, dashboard.sections ) )
        {
            return false;
        }
        if ( !Objects.equals( awards, dashboard.awards ) )
        {
            return false;
        }
        if ( !Objects.equals( banners, dashboard.banners ) )
        {
            return false;
        }
        if ( !Objects.equals( benefits, dashboard.benefits ) )
        {
            return false;
        }
        if ( !Objects.equals( fuelConsumption, dashboard.fuelConsumption ) )
        {
            return false;
        }
        if ( !Objects.equals( vouchers, dashboard.vouchers ) )
        {
            return false;
        }
        if ( !Objects.equals( barcodes, dashboard.barcodes ) )
        {
            return false;
        }
        return Objects.equals( tiers, dashboard.tiers );

    }

    /**
     * The call order here fixes the order of sections: points, barcodes, awards, benefits, fuel
     * consumption, vouchers, banners. Tiers never adds a section.
     */
    public Dashboard( DashboardResponse response )
    {
        assignDashboardPoints( response );
        assignDashboardBarcodes( response );
        assignDashboardAwards( response );
        assignDashboardBenefits( response );
        assignDashboardFuelConsumption( response );
        assignDashboardVouchers( response );
        assignDashboardBanners( response );
        assignDashboardTiers( response );
    }

    /**
     * Leaves out tiers. This still agrees with equals, because objects that are equal on all nine
     * fields are also equal on these eight.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash( totalPoints, sections, awards, banners, benefits, fuelConsumption, vouchers, barcodes );
    }
}
